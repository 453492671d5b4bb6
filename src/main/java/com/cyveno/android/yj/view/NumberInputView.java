/*
 * A numeric stepper: an EditText between add and sub buttons, inflated from
 * number_input_view_layout. Each button click runs onClick, which parses the text, snaps it to the
 * step grid, applies one step within min and max, and writes the result back. setMin also resets
 * step and text, so setStep must come after setMin when they should differ; setOnClickListener
 * chains an outside listener after the stepping.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyveno.android.yj.R;

public class NumberInputView extends LinearLayout implements View.OnClickListener {
	private EditText input_body_txt;
	private ImageButton add;
	private ImageButton sub;
	private long step = 1;// 步长

	/**
	 * -1 means no upper limit; onClick then skips the max check.
	 */
	private long max = -1;// 最大值
	private long min = 0;// 最小值

	public NumberInputView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.NumberInputView);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.number_input_view_layout, this);

		input_body_txt = (EditText) findViewById(R.id.input_body_txt);
		add = (ImageButton) findViewById(R.id.add);
		sub = (ImageButton) findViewById(R.id.sub);
		// This view handles both buttons until setOnClickListener installs a chaining listener.
		add.setOnClickListener(this);
		sub.setOnClickListener(this);

		int N = typedArray.getIndexCount(); // 此属性一共有几个属性条目
		int attr;
		for (int i = 0; i < N; i++) {
			attr = typedArray.getIndex(i);
			switch (attr) {
			case R.styleable.NumberInputView_ni_body_txt: // body hint
				int body_id = typedArray.getResourceId(R.styleable.NumberInputView_ni_body_txt, 0);

				String body_txt = null;
				if (body_id > 0)
					body_txt = context.getResources().getString(body_id);
				else
					body_txt = typedArray.getString(R.styleable.NumberInputView_ni_body_txt);

				if (body_txt != null)
					input_body_txt.setHint(body_txt);

				break;

			}
		}
		typedArray.recycle();

		// Clicks reach the stepping logic only through the two buttons.
		this.setClickable(false);
	}

	public String getBodyText() {
		return input_body_txt.getText().toString();
	}

	/** The caller's listener hears the add/sub clicks after they have stepped the value. */
	@Override
	public void setOnClickListener(final OnClickListener l) {
		OnClickListener both = l == null ? this : new OnClickListener() {
			public void onClick(View v) {
				NumberInputView.this.onClick(v);
				l.onClick(v);
			}
		};
		add.setOnClickListener(both);
		sub.setOnClickListener(both);
	}

	public long getValue() {
		String val = input_body_txt.getText().toString();
		// Empty text reads as 0; non-numeric text makes Long.parseLong throw here, unlike onClick,
		// which falls back to 0.
		return TextUtils.isEmpty(val) ? 0 : Long.parseLong(val);
	}

	public long getStep() {
		return step;
	}

	public void setStep(long step) {
		this.step = step;
	}

	public long getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public long getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
		// step follows min, e.g. setMin(100) makes each click move by 100 and the hint shows 100.
		this.step = min;
		input_body_txt.setText("");
		input_body_txt.setHint("最小投资金额：" + min + "元");
	}
	
	public void reset(){
		// Writes min as the text, e.g. "100" after setMin(100).
		input_body_txt.setText(min + "");
	}

	@Override
	public void onClick(View view) {
		String val = input_body_txt.getText().toString();

		long value = 0;
		if (!TextUtils.isEmpty(val)) {
			try {
				value = Long.parseLong(val);
			} catch (Exception e) {
				// Unparsable text counts as 0.
				value = 0;
			}
		}

		// Both branches test whether the value is off-grid against min but trim by value % step;
		// the two agree while step equals min, as setMin leaves them.
		if (view.getId() == R.id.add) {

			// snap an off-grid value down to a multiple of the step
			if (value != 0 && min != 0 && value % min != 0)
				value -= value % step;

			// Example with min = step = 100 and max 1000: text 250 snaps to 200 and becomes 300;
			// 950 snaps to 900 and becomes 1000; at 1000 the next add is refused.
			if (max != -1 && value + step > max)
				return;

			value += step;
		} else if (view.getId() == R.id.sub) {

			if (value != 0 && min != 0 && value % min != 0)
				value -= value % step;

			// A step below min is refused, e.g. with min 100 the text 100 stays 100; empty text
			// reads 0, so with the default min 0 and a positive step sub does nothing.
			if (value - step < min)
				return;

			value -= step;
		}

		input_body_txt.setText(value + "");

	}
}
