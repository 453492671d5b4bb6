package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * The user's delivery addresses.
 */
public class AddressListModel {
	public int	type;
	public String	message;
	public List<RecieverAddressInfo>	data;

	/**
	 * Returns the model's own list, so a caller's changes show here too.
	 */
	public List<RecieverAddressInfo> getData() {
		return data;
	}
}
