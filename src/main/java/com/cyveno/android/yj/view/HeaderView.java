/*
 * Builds a tab-like header of an icon and a label from header_view_layout, styled by HeaderView
 * attributes, with a pressed look (press icon, green text) and a normal look. The static
 * currFocusId records which header holds the pressed look: touching a header or calling
 * setFocused(true) reverts the previously recorded header through lostFocus and records this one,
 * so the headers of one Activity behave as a single-choice group. The pressed settings and whether
 * the view was the recorded one survive instance-state saving; showCount drives a number badge.
 */
package com.cyveno.android.yj.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;

public class HeaderView extends LinearLayout {

	/**
	 * Shared by all HeaderViews and resolved with the hosting Activity's findViewById, so the
	 * context must be an Activity and each header in a group needs its own id.
	 */
	private static int currFocusId;

	private TextView header_txt;
	private ImageView header_icon;

	/**
	 * Drawable resource ids where 0 means none set; lostFocus restores only when normal_icon is
	 * non-zero, and the pressed look applies only when press_icon is non-zero.
	 */
	private int normal_icon;
	private int press_icon;

	/**
	 * -2 marks "no color given"; the attribute reads below pass -2 as their default to detect
	 * absence.
	 */
	private int normal_color = -2;
	private int press_color = -2;

	OnClickListener clickListener;

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.HeaderView);

		if (context instanceof OnClickListener)
			clickListener = (OnClickListener) context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_view_layout, this);

		header_icon = (ImageView) findViewById(R.id.header_icon);
		header_txt = (TextView) findViewById(R.id.header_txt);

		int N = typedArray.getIndexCount(); // 此属性一共有几个属性条目
		int attr;

		// Orientation must be known before the other attributes apply, so a first pass only looks
		// for hv_horizontal.
		boolean isHorizontal = false;

		// orientation flag
		for (int i = 0; i < N; i++) {
			attr = typedArray.getIndex(i);
			if (attr == R.styleable.HeaderView_hv_horizontal) {
				isHorizontal = typedArray.getBoolean(R.styleable.HeaderView_hv_horizontal, false);
				break;
			}
		}

		// getChildAt(0) is the inflated root, cast to LinearLayout; vertical mode also centers
		// icon and label horizontally.
		if (isHorizontal)
			((LinearLayout) getChildAt(0)).setOrientation(LinearLayout.HORIZONTAL);
		else {
			((LinearLayout) getChildAt(0)).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout) getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);
		}

		for (int i = 0; i < N; i++) {
			attr = typedArray.getIndex(i);
			switch (attr) {
			case R.styleable.HeaderView_hv_header_icon: // normal icon
				int icon_id = typedArray.getResourceId(R.styleable.HeaderView_hv_header_icon, 0);

				if (icon_id > 0) {

					// Kept so lostFocus can put this icon back.
					normal_icon = icon_id;

					header_icon.setImageResource(icon_id);

				}

				break;

			case R.styleable.HeaderView_hv_header_txt:

				int body_id = typedArray.getResourceId(R.styleable.HeaderView_hv_header_txt, 0);

				String body_txt = null;

				if (body_id > 0)
					body_txt = context.getResources().getString(body_id);
				else
					body_txt = typedArray.getString(R.styleable.HeaderView_hv_header_txt);

				if (body_txt != null) {
					header_txt.setText(body_txt);
				} else
					header_txt.setVisibility(View.GONE);

				break;

			case R.styleable.HeaderView_hv_txt_color:

				int tcolor = typedArray.getColor(R.styleable.HeaderView_hv_txt_color, -2);
				if (tcolor != -2) {
					normal_color = tcolor;
					header_txt.setTextColor(tcolor);
				}

				break;

			case R.styleable.HeaderView_hv_txt_color_press:

				int press_c = typedArray.getColor(R.styleable.HeaderView_hv_txt_color_press, -2);
				if (press_c != -2) {
					// press_color is read only when restoring saved state; touches and setFocused
					// use txt_green instead.
					press_color = press_c;
				}

				break;

			case R.styleable.HeaderView_hv_header_icon_press:

				int press_icon_id = typedArray.getResourceId(R.styleable.HeaderView_hv_header_icon_press, 0);
				if (press_icon_id > 0) {
					press_icon = press_icon_id;
				}

				break;

			}

		}
		typedArray.recycle();

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Wraps the superclass state in a Bundle with the pressed settings and whether this id
		// equals currFocusId; onRestoreInstanceState unpacks this exact shape.
		Parcelable pars = super.onSaveInstanceState();
		Bundle bld = new Bundle();
		bld.putInt("press_color", this.press_color);
		bld.putInt("press_icon", this.press_icon);
		bld.putBoolean("isFocused", this.getId() == currFocusId);
		bld.putParcelable("state", pars);
		return bld;
	}

	/**
	 * 更新消息数量
	 */
	public void showCount(int c) {
		TextView cView = (TextView) findViewById(R.id.msgCount);
		// Zero or a negative count hides the msgCount badge; a count of 3 shows "3".
		if (c <= 0) {
			cView.setVisibility(View.GONE);
		} else {
			cView.setVisibility(View.VISIBLE);
			cView.setText(c + "");
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle bld = (Bundle) state;
		press_color = bld.getInt("press_color");
		press_icon = bld.getInt("press_icon");

		// Reapplies the pressed look if the view was the selected header (currFocusId) when saved.
		if (bld.getBoolean("isFocused")) {
			if (this.press_icon > 0)
				header_icon.setImageResource(press_icon);
			if (press_color != -2)
				header_txt.setTextColor(press_color);
		}

		// The superclass gets back its own wrapped state, not the Bundle.
		super.onRestoreInstanceState(bld.getParcelable("state"));
	}

	public String getBodyText() {
		return header_txt.getText().toString();
	}

	public void setBodyText(String text) {
		header_txt.setText(text);
	}

	public void setHeaderIcon(int iconRes) {
		normal_icon = iconRes;
		header_icon.setImageResource(iconRes);
	}

	public void setHeaderPressIcon(int press) {
		press_icon = press;
	}

	public void setHeaderTxtColor(int color) {
		normal_color = color;
		header_txt.setTextColor(normal_color);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts on ACTION_DOWN only but returns true for every event, so the whole gesture is
		// consumed here, children get no touches, and performClick fires on press rather than on
		// release.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (press_icon > 0) {
				header_icon.setImageResource(press_icon);
				// The pressed text color is txt_green and changes only together with a press icon.
				header_txt.setTextColor(getResources().getColor(
						R.color.txt_green));
			}

			// The previously recorded header is reverted before this view's id is recorded.
			View hv = ((Activity) getContext()).findViewById(currFocusId);
			if (hv != null && hv instanceof HeaderView)
				((HeaderView) hv).lostFocus();

			currFocusId = this.getId();
			performClick();

		}

		return true;
	}

	public void setFocused(boolean isFocused) {

		if (isFocused) {

			// Here the previous header is reverted first and the pressed look applied after, so
			// calling this on the current header leaves it pressed.
			View hv = ((Activity) getContext()).findViewById(currFocusId);
			if (hv != null && hv instanceof HeaderView)
				((HeaderView) hv).lostFocus();

			if (press_icon > 0) {
				header_icon.setImageResource(press_icon);
				header_txt.setTextColor(getResources().getColor(
						R.color.txt_green));
			}

			// A view without an id records View.NO_ID.
			currFocusId = this.getId();

		} else {

			lostFocus();

		}

	}

	public void lostFocus() {
		// Text resets to txt_normal_color rather than normal_color, and only when a normal icon
		// was set.
		if (normal_icon > 0) {
			header_icon.setImageResource(normal_icon);
			header_txt.setTextColor(getResources().getColor(
					R.color.txt_normal_color));
		}
	}

}
