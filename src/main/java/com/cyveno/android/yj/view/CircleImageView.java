package com.cyveno.android.yj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyveno.android.yj.R;

/**
 * ImageView that shows its image clipped to a circle with an optional border; reshapeCircle(false)
 * turns it back into a plain ImageView.
 */
public class CircleImageView extends ImageView {

	/**
	 * Pixels; read from border_width in the three-argument constructor. The one-argument
	 * constructor leaves it 0, so no border is drawn.
	 */
	private int borderWidth;
	private int borderColor = Color.BLACK;
	private boolean circle = true;

	private Bitmap buffer;
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(
				R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color,
				Color.BLACK);
		a.recycle();
	}

	/**
	 * true draws the image as a circle (a user's icon), false draws it unclipped (the default
	 * placeholder).
	 */
	public void reshapeCircle(boolean circle) {
		this.circle = circle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A zero width or height would make Bitmap.createBitmap throw, so an unlaid-out view falls
		// back to ImageView's own drawing.
		if (!circle || getDrawable() == null || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		// The image is first drawn as ImageView would (scale type, padding) into a buffer, which
		// then fills the circle through a shader.
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmapPaint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
		}
		// The buffer is reused, so without this erase the last frame's pixels would show wherever
		// the new image leaves gaps.
		buffer.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(buffer));

		float cx = w / 2f;
		float cy = h / 2f;
		float radius = Math.min(w, h) / 2f;
		// The image circle ends where the border begins, so the stroke below does not cover the
		// image.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// A stroke is centred on its path, so this places it between radius - borderWidth and
			// radius. Example: 100x80 with border 4 gives radius 40, image circle 36, stroke path
			// 38 spanning 36 to 40.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
