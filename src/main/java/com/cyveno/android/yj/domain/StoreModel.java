package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * One page of the store's goods list; queryPage drives the paging.
 */
public class StoreModel {
	public int	type;
	public String	message;
	public List<GoodsHeadInfo>	data;
	/**
	 * Belongs to the same page as data; read both from one answer.
	 */
	public QueryPage	queryPage;

	public List<GoodsHeadInfo> getData() {
		return data;
	}

	public QueryPage getQueryPage() {
		return queryPage;
	}
}
