package com.cyveno.android.yj.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for list rows: with a wrap_content height it takes the height of its tallest page,
 * which a plain ViewPager cannot do (it would measure 0 inside a ListView).
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only a wrap_content or unspecified height is computed; an exact height goes straight to
		// ViewPager.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			// Only the pages currently added as children count toward the height.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec,
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			height += getPaddingTop() + getPaddingBottom();
			// resolveSize caps the height at an AT_MOST limit. EXACTLY then makes ViewPager use it
			// as is.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
