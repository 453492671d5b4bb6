package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * Banks a card can be registered with.
 */
public class BankListModel {
	public int	type;
	public String	message;
	public List<BankInfo>	data;

	/**
	 * Returns the model's own list, not a copy.
	 */
	public List<BankInfo> getData() {
		return data;
	}
}
