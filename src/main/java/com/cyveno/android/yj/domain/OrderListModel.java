package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * One page of the user's orders.
 */
public class OrderListModel {
	public int			type;
	public String		message;
	public Data			data;
	public QueryPage	queryPage;

	public Data getData() {
		return data;
	}

	public QueryPage getQueryPage() {
		return queryPage;
	}

	public static class Data {
		/**
		 * The list sits inside Data, unlike the paged models whose data is the list itself.
		 */
		public List<OrderDetailBean>	orderDetailBeanList;
	}
}
