package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * Application properties, one key-value pair each.
 */
public class FindPropertyModel {
	public int	type;
	public String	message;
	/**
	 * A list, not a map: a key is found by walking it.
	 */
	public List<PropertyInfo>	data;

	public List<PropertyInfo> getData() {
		return data;
	}
}
