// Stand-in for ShareSDK's Tencent QZone platform, which cannot be had here: only its name.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
