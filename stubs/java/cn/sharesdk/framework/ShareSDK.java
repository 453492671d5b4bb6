// Stand-in for the ShareSDK social-share service, which cannot be had here: one Platform per name,
// and the last params shared on each platform kept in lastShared for tests to read.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	/** Last params shared, by platform name. */
	public static final HashMap<String, Platform.ShareParams> lastShared = new HashMap<String, Platform.ShareParams>();

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name);
			platforms.put(name, p);
		}
		return p;
	}
}
