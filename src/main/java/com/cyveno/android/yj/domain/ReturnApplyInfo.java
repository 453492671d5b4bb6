/*
 * Public-field holder for one return or refund application: the bank account for the refund,
 * reason, up to three certificate strings, the amount, and a date string for each step.
 */
package com.cyveno.android.yj.domain;

public class ReturnApplyInfo {

	public String	accountNo;
	public String	bankId;
	public String	bankName;
	public String	reason;
	public String	accountName;
	public String	goodsHeadId;
	public String	orderHeadId;
	public String	returnApplyId;
	public String	returnStatue;
	public String	applyDate;
	public String	certificate1;
	public String	certificate2;
	public String	certificate3;
	public Double	refundAmount;

	public String	plartformApplyDate;
	public String	suppAgreeDate;
	public String	userCancelDate;
	public String	platformSentenceDate;
	public String	suppTransferDate;
	public String	suppRefundDate;
	public Long		countDown;

}
