package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * Region tree: provinces with their cities and counties.
 */
public class AddressModel {
	public int	type;
	public String	message;
	public List<ProvinceInfo>	data;

	/**
	 * Returns the model's own list; cities and counties are reached through each ProvinceInfo.
	 */
	public List<ProvinceInfo> getData() {
		return data;
	}
}
