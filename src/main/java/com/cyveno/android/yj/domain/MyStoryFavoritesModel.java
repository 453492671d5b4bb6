package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * One page of the user's favourite stories.
 */
public class MyStoryFavoritesModel {
	public int	type;
	public String	message;
	public List<MyStoryFavoritesInfo>	data;
	/**
	 * Paging state; data holds only this page's stories.
	 */
	public QueryPage	queryPage;

	public List<MyStoryFavoritesInfo> getData() {
		return data;
	}

	public QueryPage getQueryPage() {
		return queryPage;
	}
}
