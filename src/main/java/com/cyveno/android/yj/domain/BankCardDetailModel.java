package com.cyveno.android.yj.domain;

/**
 * The user's bank card; data is null while no card has been set.
 */
public class BankCardDetailModel {
	public int			type;
	public String		message;
	public BankCardInfo	data;

	/**
	 * May return null, see above; test it before reading card fields.
	 */
	public BankCardInfo getData() {
		return data;
	}
}
