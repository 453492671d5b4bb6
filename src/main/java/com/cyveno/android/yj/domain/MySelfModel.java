package com.cyveno.android.yj.domain;

/**
 * The user's home page: profile, counts and order numbers per state.
 */
public class MySelfModel {
	public int			type;
	public String		message;
	/**
	 * The profile itself is data, with no extra wrapper.
	 */
	public UserHeadInfo	data;

	public UserHeadInfo getData() {
		return data;
	}
}
