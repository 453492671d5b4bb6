/*
 * Builds a labelled drop-down: the constructor inflates field_select_view_layout, then reads a
 * header text, an options string-array and a parallel values string-array from the FieldSelectView
 * attributes. Options are shown in the Spinner through initSpinner, while values stay hidden and
 * are looked up by the spinner's selected position in getSelectedValue. Both arrays can be
 * replaced later with setOptionsAndValues, which rebuilds the adapter.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyveno.android.yj.R;

public class FieldSelectView extends LinearLayout {

	private TextView input_header_txt;
	private Spinner input_body_sp;

	OnClickListener clickListener;

	private String[] options;
	private String[] values;

	private boolean allowEmpty;

	public FieldSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FieldSelectView);

		if (context instanceof OnClickListener)
			clickListener = (OnClickListener) context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.field_select_view_layout, this);

		input_header_txt = (TextView) findViewById(R.id.input_header_txt);
		input_body_sp = (Spinner) findViewById(R.id.input_body_sp);

		// 自定义属性
		int N = typedArray.getIndexCount(); // 此属性一共有几个属性条目
		int attr;
		for (int i = 0; i < N; i++) {
			attr = typedArray.getIndex(i);
			switch (attr) {
			case R.styleable.FieldSelectView_fs_header_txt:
				int id = typedArray.getResourceId(R.styleable.FieldSelectView_fs_header_txt, 0);

				String header_txt = null;
				if (id > 0)
					header_txt = context.getResources().getString(id);
				else
					header_txt = typedArray.getString(R.styleable.FieldSelectView_fs_header_txt);

				// Unlike FieldInputView, a missing header string leaves the header visible.
				if (header_txt != null)
					input_header_txt.setText(header_txt);

				break;

			case R.styleable.FieldSelectView_fs_options:

				int body_id = typedArray.getResourceId(R.styleable.FieldSelectView_fs_options, 0);

				if (body_id > 0) {
					options = context.getResources().getStringArray(body_id);
					if (options.length > 0) {
						// initSpinner runs at once and builds its prompt from the header text as
						// it stands now, so the prompt depends on whether fs_header_txt was
						// processed earlier in this loop.
						initSpinner();
					}
				}

				break;

			case R.styleable.FieldSelectView_fs_values:
				int v_id = typedArray.getResourceId(R.styleable.FieldSelectView_fs_values, 0);

				if (v_id > 0)
					values = context.getResources().getStringArray(v_id);
				break;

			}
		}
		typedArray.recycle();
	}

	private void initSpinner() {
		// With no options it returns without touching the spinner, so any earlier adapter stays.
		if (options == null || options.length == 0)
			return;
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.spinner_down_item_layout);

		// 设置下拉列表的风格
		adapter.setDropDownViewResource(R.layout.spinner_item);

		for (int i = 0; i < options.length; i++) {
			adapter.add(options[i]);
		}

		// 将adapter 添加到spinner中
		input_body_sp.setAdapter(adapter);

		// The prompt is the header with all spaces and colons removed, e.g. "Type :" becomes
		// "Type"; an empty result sets no prompt.
		String title = input_header_txt.getText().toString()
				.replaceAll(" ", "").replace(":", "");

		if (title.length() > 0)
			input_body_sp.setPrompt(title);

	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		// A null listener is ignored, so this cannot clear an earlier one.
		if (listener != null)
			input_body_sp.setOnItemSelectedListener(listener);
	}

	/**
	 * 设置选项和值
	 */
	public void setOptionsAndValues(String[] options, String[] values) {
		this.values = values;
		this.options = options;

		initSpinner();
	}

	public String getSelectedValue() {
		// Example: options {A, B} and values {1, 2} with B selected gives position 1 and returns
		// "2"; with no values it returns null.
		if (values != null && values.length != 0)
			return values[input_body_sp.getSelectedItemPosition()];
		else
			return null;
	}

	public void setSelection(int loc) {
		if (values != null && values.length != 0) {
			// Bounds are checked against values rather than options; the call is ignored when
			// values is empty or loc is past its end.
			if (loc < values.length) {
				input_body_sp.setSelection(loc);
			}
		}
	}

	public String getHeaderTxt() {
		return this.input_header_txt.getText().toString();
	}

	public boolean isAllowEmpty() {
		return allowEmpty;
	}

}
