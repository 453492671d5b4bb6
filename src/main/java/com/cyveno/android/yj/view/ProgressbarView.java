/*
 * Draws a percentage bar: a grey rounded background, a slice of the progressbar_bg bitmap as wide
 * as the current percentage, and the percentage as text. setProgress sets a target and restarts
 * from zero; each onDraw then advances currp by one and schedules the next frame until the target
 * is reached.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyveno.android.yj.R;

public class ProgressbarView extends View {
	int textHeight;
	Paint paint = new Paint();
	/**
	 * percenter is the target percentage and currp the one currently drawn.
	 */
	int percenter, currp;

	Rect srcRect, dstRect;
	RectF rect;

	Bitmap drawable;

	public ProgressbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(30);
		paint.setStyle(Paint.Style.FILL);

		Paint.FontMetrics fm = paint.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);

		drawable = BitmapFactory.decodeResource(getResources(),R.drawable.progressbar_bg);
		rect = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (rect == null || currp <= percenter) {
			rect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth()
					- getPaddingRight(), getHeight() - getPaddingBottom());

			// Both rects cover currp percent: a 400px bitmap in a 200px view at 25 gives a source
			// width of 100 and a destination width of 50.
			srcRect = new Rect(0, 0, (int) (drawable.getWidth() * (currp / 100.0)), drawable.getHeight());
			dstRect = new Rect(0, 0,(int) (getWidth() * (currp / 100.0)), getHeight());
		}

		canvas.translate(getPaddingLeft(), getPaddingTop());
		paint.setColor(0xFFE0E0E0);
		canvas.drawRoundRect(rect, 5, 5, paint);

		canvas.drawBitmap(drawable, srcRect, dstRect, paint);
		
		canvas.translate(-getPaddingLeft(), -getPaddingTop());
		
		paint.setColor(0xFF656565);
		// The text sits at 85% of the width, 10px below the vertical center of the bar slice.
		canvas.drawText(currp + "%", getWidth() * 0.85f, dstRect.centerY()+10, paint);
		super.onDraw(canvas);

		// animate one percent per frame until the target is reached
		if (currp < percenter) {
			currp++;
			// An 8 ms delay per step means 0 to 100 takes about 800 ms plus drawing time.
			postInvalidateDelayed(8);
		}
	}
	
	public void setProgress(int current){
		currp = 0;
		percenter = current;
		rect = null;
		invalidate();
	}
}
