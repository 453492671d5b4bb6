package com.cyveno.android.yj.domain;

/**
 * Register answer; only success or failure matters to the caller.
 */
public class RegsiterfinishModel {
	/**
	 * No data member: type and message are all it carries.
	 */
	public int		type;
	public String	message;
}
