package com.cyveno.android.yj.util;

import android.content.res.Resources;

/** Keeps the application's resources, set once at start. */
public class ResourcesUtil {

	private static Resources resources;

	public static void init(Resources res) {
		// Each call replaces the value; it stays null until the first call.
		resources = res;
	}
}
