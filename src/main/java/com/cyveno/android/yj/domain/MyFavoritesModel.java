package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * One page of the user's favourite goods.
 */
public class MyFavoritesModel {
	public int	type;
	public String	message;
	public List<MyFavoritesInfo>	data;
	/**
	 * Paging state; data holds only this page's entries.
	 */
	public QueryPage	queryPage;

	public List<MyFavoritesInfo> getData() {
		return data;
	}

	public QueryPage getQueryPage() {
		return queryPage;
	}
}
