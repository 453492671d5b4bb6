package com.cyveno.android.yj.domain;

/**
 * Refund application as it stands, with the most that may be refunded.
 */
public class ReturnApplyInfoModel {
	public int		type;
	public String	message;
	public Data		data;

	public Data getData() {
		return data;
	}

	public static class Data {
		public ReturnApplyInfo	returnApplyInfo;
		public Double			maxReturnAmount;	// 最多可退金额，不含运费
		/**
		 * Both amounts are Doubles, so either can be null when absent.
		 */
		public Double			traffic;			// 运费
	}
}
