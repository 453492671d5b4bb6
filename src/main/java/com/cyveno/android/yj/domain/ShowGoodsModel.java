package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * Goods found for a filter condition or a search.
 */
public class ShowGoodsModel {
	public int	type;
	public String	message;
	/**
	 * Not paged: there is no queryPage, so the whole result comes at once.
	 */
	public List<GoodsHeadInfo>	data;

	public List<GoodsHeadInfo> getData() {
		return data;
	}
}
