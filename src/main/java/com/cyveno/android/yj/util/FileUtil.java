package com.cyveno.android.yj.util;

import android.content.Context;

import java.io.File;

/** The app's working folders. */
public class FileUtil {

	/** Pictures taken, picked or cropped for upload (avatar, show skill, refund certificates). */
	public static File getImageDir(Context ctx) {
		// Not created here, see prepareDir; the system may clear cache files when storage runs
		// low.
		return new File(ctx.getCacheDir(), "images");
	}

	/** Creates the working folders when they are missing. */
	public static void prepareDir(Context ctx) {
		File dir = getImageDir(ctx);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
