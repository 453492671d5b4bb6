/*
 * Public-field holder for one bank card, nesting the BankInfo of its bank.
 */
package com.cyveno.android.yj.domain;

public class BankCardInfo {
	public String	bankId;		// 银行id
	public String	bankAddr;	//支行地址
	public String	realName;
	public String	bankCardCode;//银行账号
	public BankInfo	bankInfo;
}
