/*
 * Wraps TextView so that every constructor applies the typeface from the asset fonts/GD.TTF. The
 * first instance built loads it into a static field, and later instances reuse that object.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView using the bundled GD font, cached once in a static field.
 */
public class FontTextView extends TextView {

	/**
	 * It is static, so it is loaded at most once per process and shared by every instance. Nothing
	 * here ever clears it.
	 */
	private static Typeface typeFace;

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FontTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		if (typeFace == null) {
			typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/GD.TTF");
		}
		setTypeface(typeFace);
	}

}
