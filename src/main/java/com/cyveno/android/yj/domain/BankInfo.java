package com.cyveno.android.yj.domain;

/**
 * Bank entry as described by the sample JSON below; bankIcon is a domain-qualified icon path.
 */
public class BankInfo {

/*	{
	 	"bankId":"1234KKSSSS",
	 	"bankName":"工商银行",
	 	"bankIcon": "包含小图标的域名",
	 	"bankCode":"ICBC"
	}*/
	public String	bankId;
	public String	bankName;
	public String	bankIcon;
	public String	bankCode;
}
