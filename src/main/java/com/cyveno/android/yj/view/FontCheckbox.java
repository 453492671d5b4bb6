/*
 * A CheckBox that draws in the fonts/GD.TTF asset typeface and gets a fixed left padding,
 * whichever constructor created it.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.cyveno.android.yj.R;

public class FontCheckbox extends CheckBox {

	/**
	 * Loaded by the first instance and then shared by every FontCheckbox, so the asset is read
	 * only once.
	 */
	private static Typeface typeFace;
	
	public FontCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FontCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FontCheckbox(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		if (typeFace == null) {
			typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/GD.TTF");
		}
		setTypeface(typeFace);
		// Left padding comes from px40 and the other three sides are set to zero, replacing any
		// padding from XML.
		setPadding((int)getContext().getResources().getDimension(R.dimen.px40),0,0,0);
	}

}
