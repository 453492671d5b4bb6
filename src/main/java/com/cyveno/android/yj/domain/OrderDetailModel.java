package com.cyveno.android.yj.domain;

/**
 * One order: its header (address, amounts, dates, logistics) and its goods.
 */
public class OrderDetailModel {
	public int		type;
	public String	message;
	public Data		data;

	public Data getData() {
		return data;
	}

	public static class Data {
		public OrderHeadInfo	orderHeadInfo;
		/**
		 * A single OrderDetailBean here, where OrderListModel holds a list of them.
		 */
		public OrderDetailBean	orderDetailBean;
	}
}
