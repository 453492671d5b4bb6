/*
 * Holder for share content and target platform; silent is false unless set.
 */
package com.cyveno.android.yj.domain;

public class ShareBean {
	public String	title;
	public String	content;
	public String	imgUrl;
	public String	shareUrl;

	public String	platform;
	public boolean	silent;
}
