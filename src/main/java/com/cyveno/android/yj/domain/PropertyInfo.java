/*
 * Public-field holder for one key/value property with a remark.
 */
package com.cyveno.android.yj.domain;

public class PropertyInfo {

	public String	propertyKey;
	public String	propertyValue;
	public String	remark;
}
