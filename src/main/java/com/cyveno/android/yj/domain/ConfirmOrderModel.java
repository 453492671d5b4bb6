package com.cyveno.android.yj.domain;

/**
 * Order submit answer; orderHeadInfo is the order to pay.
 */
public class ConfirmOrderModel {
	public int		type;
	public String	message;
	public Data		data;

	public Data getData() {
		return data;
	}

	/**
	 * Mirrors the data object; the order sits one level below it.
	 */
	public static class Data {
		public OrderHeadInfo	orderHeadInfo;
	}
}
