// Stand-in for ShareSDK's one-key-share dialog themes, which cannot be had here.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
