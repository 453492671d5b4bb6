package com.cyveno.android.yj.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.cyveno.android.yj.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick a picture from the gallery and hands back a JPEG copy of it. Extras in:
 * "width" and "height" (target size in px), "index" (returned unchanged) and "donotCrop" (true
 * keeps the whole picture, scaled to fit the size; false cuts the centre to the size's shape).
 * Result: RESULT_OK with "cropImagePath" (absolute path of the JPEG file) and "index".
 */
public class CropImageMainActivity extends Activity {

	private static final int PICK_IMAGE = 1;

	private int width, height;
	private boolean donotCrop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both sizes fall back to 480 px when the caller sends none.
		width = getIntent().getIntExtra("width", 480);
		height = getIntent().getIntExtra("height", 480);
		donotCrop = getIntent().getBooleanExtra("donotCrop", false);
		// After a re-creation the gallery is already open and its result still comes here.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE) {
			return;
		}
		// Stays null on cancel, an empty result, an undecodable picture or a write error; all of
		// these end as RESULT_CANCELED.
		String path = null;
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				path = saveImage(data.getData());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (path == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			result.putExtra("cropImagePath", path);
			// Defaults to 1 when the caller sent no index.
			result.putExtra("index", getIntent().getIntExtra("index", 1));
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/**
	 * Decodes the picked picture, shapes it to the asked size and writes it to the cache dir;
	 * returns the file's path, or null when the picture cannot be decoded.
	 */
	private String saveImage(Uri uri) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the picture's size; no pixels are allocated.
		opts.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// Sub-sampling keeps large camera pictures out of memory; the exact size comes below.
		int sample = 1;
		// Halves while both sides stay at least the target: 4000x3000 into 480x480 stops at 4,
		// giving 1000x750.
		while (opts.outWidth / (sample * 2) >= width
				&& opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		in = getContentResolver().openInputStream(uri);
		Bitmap src = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		if (src == null) {
			return null;
		}

		Bitmap out;
		if (donotCrop) {
			// Never enlarges: 1000x750 into 480x480 gives scale 0.48 and 480x360, and a small
			// picture keeps its size.
			float scale = Math.min(1f, Math.min((float) width / src.getWidth(),
					(float) height / src.getHeight()));
			out = Bitmap.createScaledBitmap(src,
					Math.max(1, Math.round(src.getWidth() * scale)),
					Math.max(1, Math.round(src.getHeight() * scale)), true);
		} else {
			// Cuts the largest centred area with the width:height shape, then scales it.
			float scale = Math.max((float) width / src.getWidth(),
					(float) height / src.getHeight());
			// For 1000x750 into 480x480: scale 0.64, a 750x750 cut from x 125, then 480x480.
			// Smaller pictures are enlarged here.
			int cw = Math.min(src.getWidth(), Math.round(width / scale));
			int ch = Math.min(src.getHeight(), Math.round(height / scale));
			Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - cw) / 2,
					(src.getHeight() - ch) / 2, cw, ch);
			out = Bitmap.createScaledBitmap(cut, width, height, true);
		}

		// The images folder must already exist; otherwise opening the file throws and the result
		// is canceled.
		File file = new File(FileUtil.getImageDir(this), "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = new FileOutputStream(file);
		out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		fos.close();
		return file.getAbsolutePath();
	}
}
