package com.cyveno.android.yj.domain;

/**
 * Refund apply form data: the application to fill or update and the most that may be refunded.
 */
public class ReturnApplyModel {
	public int		type;
	public String	message;
	public Data		data;

	public Data getData() {
		return data;
	}

	/**
	 * Same as ReturnApplyInfoModel.Data plus the certificate flag, which is compared as a string.
	 */
	public static class Data {
		public ReturnApplyInfo	returnApplyInfo;
		public Double			maxReturnAmount;	// 最多可退金额，不含运费
		public Double			traffic;			// 运费
		public String			nendCertificate;	// "1" 需要上传凭证，"0" 不需要
	}
}
