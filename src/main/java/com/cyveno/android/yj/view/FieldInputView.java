/*
 * Builds a labelled text field: the constructor inflates field_view_layout into this LinearLayout,
 * finds the header TextView and body EditText, and applies each FieldInputView attribute given in
 * XML to them. Header text, hint, header color and line count are set once here; afterwards
 * callers only read or replace the body through getBodyText and setBodyText.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;

/**
 * Compound labelled text field inflated from field_view_layout, with its header, hint, header
 * color and line count taken from the FieldInputView attributes.
 */
public class FieldInputView extends LinearLayout {

	private TextView input_header_txt;
	private EditText input_body_txt;

	private int frontcolor;
	private int lines;

	OnClickListener clickListener;

	public FieldInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FieldInputView);

		if (context instanceof OnClickListener)
			clickListener = (OnClickListener) context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views as children, which is why
		// the findViewById lookups below must come after this call.
		inflater.inflate(R.layout.field_view_layout, this);

		input_header_txt = (TextView) findViewById(R.id.input_header_txt);
		input_body_txt = (EditText) findViewById(R.id.input_body_txt);

		// The loop visits only attributes actually given, so an omitted attribute leaves the
		// layout's own defaults in place.
		int N = typedArray.getIndexCount(); // 此属性一共有几个属性条目
		int attr;
		for (int i = 0; i < N; i++) {
			attr = typedArray.getIndex(i);
			switch (attr) {
			case R.styleable.FieldInputView_fi_header_txt:
				int id = typedArray.getResourceId(R.styleable.FieldInputView_fi_header_txt, 0);

				String header_txt = null;
				// A non-zero resource id means the attribute referenced a string resource;
				// otherwise it held a literal, read with getString.
				if (id > 0)
					header_txt = context.getResources().getString(id);
				else
					header_txt = typedArray.getString(R.styleable.FieldInputView_fi_header_txt);

				// The header is hidden only when fi_header_txt is given but yields no string;
				// omitting the attribute leaves the header visible.
				if (header_txt != null)
					input_header_txt.setText(header_txt);
				else
					input_header_txt.setVisibility(View.GONE);

				break;

			case R.styleable.FieldInputView_fi_body_hint:
				int body_id = typedArray.getResourceId(R.styleable.FieldInputView_fi_body_hint, 0);

				String body_txt = null;
				if (body_id > 0)
					body_txt = context.getResources().getString(body_id);
				else
					body_txt = typedArray.getString(R.styleable.FieldInputView_fi_body_hint);

				if (body_txt != null)
					input_body_txt.setHint(body_txt);

				break;

			case R.styleable.FieldInputView_fi_frontcolor: // header text color
				// The txt_normal_color fallback applies only when the attribute holds no value.
				frontcolor = typedArray.getColor(R.styleable.FieldInputView_fi_frontcolor, getResources()
						.getColor(R.color.txt_normal_color));
				this.input_header_txt.setTextColor(frontcolor);
				break;

			case R.styleable.FieldInputView_fi_lines:
				lines = typedArray.getInt(R.styleable.FieldInputView_fi_lines, 1);
				// setLines fixes the body height at that many lines; the fallback of 1 applies
				// only when the attribute holds no value.
				this.input_body_txt.setLines(lines);
				break;
			}
		}
		// The TypedArray must not be read after it is recycled.
		typedArray.recycle();
	}

	public String getBodyText() {
		return this.input_body_txt.getText().toString();
	}

	public void setBodyText(String text) {
		this.input_body_txt.setText(text);
	}

}
