/*
 * An EditText that draws its text in the fonts/GD.TTF asset typeface, whichever constructor
 * created it.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class FontEditText extends EditText {

	/**
	 * Public and static: the first instance loads it and later ones reuse it, so code assigning it
	 * elsewhere changes the face later instances get.
	 */
	public static Typeface typeFace;
	
	public FontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FontEditText(Context context) {
		super(context);
		init(context);
	}


	private void init(Context context) {
	    if (typeFace == null) {
	        typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/GD.TTF");
	    }
	    setTypeface(typeFace);
	}

}
