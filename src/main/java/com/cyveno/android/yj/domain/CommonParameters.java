/*
 * Request parameter holder; queryPage starts as an empty QueryPage, so its fields can be set
 * without a null check.
 */
package com.cyveno.android.yj.domain;

public class CommonParameters {
	public Integer		targetPage;
	public QueryPage	queryPage	= new QueryPage();
	public String		tgt;
	public Object		customerParam;
}
