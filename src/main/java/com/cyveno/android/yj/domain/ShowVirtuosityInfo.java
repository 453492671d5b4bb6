/*
 * Public-field holder for a person's contact details, sex code and description.
 */
package com.cyveno.android.yj.domain;

public class ShowVirtuosityInfo {
	public String	type;
	public String	realName;
	public Integer	sex;
	public String	phone;
	public String	address;
	public String	description;
}
