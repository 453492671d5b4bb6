// Stand-in for ShareSDK's Sina Weibo platform, which cannot be had here: only its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
