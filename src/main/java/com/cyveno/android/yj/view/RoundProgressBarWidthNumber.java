/*
 * Replaces ProgressBar's drawing with a ring sized from a radius. onMeasure asks for the ring's
 * diameter plus one stroke and the padding. onDraw paints the whole unreached track, then the
 * reached arc covering progress/max of a turn from the top, then the integer percentage centred
 * inside. Colours, stroke widths, text size and text visibility come from the
 * HorizontalProgressBarWithNumber styleable, and the radius comes from the
 * RoundProgressBarWidthNumber styleable. Each attribute falls back to the value the constructor
 * set before reading it.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.cyveno.android.yj.R;

/**
 * Determinate progress bar drawn as a ring: the unreached track, the reached arc from the top
 * clockwise, and the percentage in the middle. Set through setProgress (0 to getMax()).
 */
public class RoundProgressBarWidthNumber extends ProgressBar {

	/**
	 * The ring radius in pixels, measured to the middle of the stroke. onDraw shrinks it when the
	 * content box is too small for it.
	 */
	private int radius;
	private int reachedColor = 0xFFFC00D1;
	private int unreachedColor = 0xFFD3D6DA;
	/**
	 * reachedHeight and unreachedHeight are the stroke widths in pixels of the arc and of the
	 * track.
	 */
	private int reachedHeight;
	private int unreachedHeight;
	private int textColor = 0xFFFC00D1;
	private int textSize;
	private boolean textVisible = true;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF arcRect = new RectF();

	public RoundProgressBarWidthNumber(Context context) {
		this(context, null);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		// Builds on the horizontal style, which is determinate. onDraw never calls super, so that
		// style's bar itself is never painted.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// The dp and sp defaults are set before the attributes are read, so each
		// getDimensionPixelSize below falls back to them.
		radius = dp(30);
		reachedHeight = dp(2);
		unreachedHeight = dp(2);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				14, getResources().getDisplayMetrics());

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HorizontalProgressBarWithNumber);
		reachedColor = a.getColor(
				R.styleable.HorizontalProgressBarWithNumber_progress_reached_color,
				reachedColor);
		unreachedColor = a.getColor(
				R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color,
				unreachedColor);
		reachedHeight = a.getDimensionPixelSize(
				R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height,
				reachedHeight);
		unreachedHeight = a.getDimensionPixelSize(
				R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height,
				unreachedHeight);
		textColor = a.getColor(
				R.styleable.HorizontalProgressBarWithNumber_progress_text_color,
				textColor);
		textSize = a.getDimensionPixelSize(
				R.styleable.HorizontalProgressBarWithNumber_progress_text_size,
				textSize);
		// 0 is visible, 1 is invisible, as the attr's enum defines them.
		textVisible = a.getInt(
				R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility,
				0) == 0;
		a.recycle();

		a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBarWidthNumber);
		radius = a.getDimensionPixelSize(
				R.styleable.RoundProgressBarWidthNumber_radius, radius);
		a.recycle();

		// Keeps getProgress and getMax meaningful for the ring even if the style or the attributes
		// asked for indeterminate mode.
		setIndeterminate(false);
	}

	/**
	 * Converts dp to pixels with the screen density, and the cast drops any fraction. For example,
	 * dp(30) at density 1.5 gives 45.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// The stroke straddles the circle line, so the diameter gets one full stroke added. With
		// radius 60 and strokes 4 and 2, the size is 124 plus padding, and resolveSize then limits
		// that by the parent's spec.
		int stroke = Math.max(reachedHeight, unreachedHeight);
		int size = radius * 2 + stroke;
		int width = resolveSize(size + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);
		int height = resolveSize(size + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int stroke = Math.max(reachedHeight, unreachedHeight);
		float cx = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop()
				+ (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// This is the configured radius unless the content box is smaller. In that case it is half
		// the shorter side less half a stroke, so the stroke stays inside. For example, with
		// 100x80 content and stroke 4 it is min(60, 40 - 2) = 38.
		float r = Math.min(radius, Math.min(getWidth() - getPaddingLeft()
				- getPaddingRight(), getHeight() - getPaddingTop()
				- getPaddingBottom())
				/ 2f - stroke / 2f);
		// The arc uses the same circle as the track, so the reached arc lies exactly over it.
		arcRect.set(cx - r, cy - r, cx + r, cy + r);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(unreachedColor);
		paint.setStrokeWidth(unreachedHeight);
		canvas.drawCircle(cx, cy, r, paint);

		int max = getMax();
		// With max 0 the sweep is zero and there is no division. For example, progress 25 of max
		// 100 sweeps 90 degrees.
		float sweep = max > 0 ? getProgress() * 360f / max : 0;
		paint.setColor(reachedColor);
		paint.setStrokeWidth(reachedHeight);
		// A start angle of -90 is the top of the circle, and a positive sweep runs clockwise.
		canvas.drawArc(arcRect, -90, sweep, false, paint);

		if (textVisible) {
			// Integer division truncates, so progress 2 of max 3 shows 66%.
			String text = (max > 0 ? getProgress() * 100 / max : 0) + "%";
			// The one paint is shared by all three draws, so each draw sets its own style, colour
			// and width before drawing.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			float textWidth = paint.measureText(text);
			// The ascent is negative and larger in size than the descent, so this is minus half
			// the glyph height. Subtracting it lowers the baseline and centres the text on cy.
			float textHeight = (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, cx - textWidth / 2, cy - textHeight, paint);
		}
	}
}
