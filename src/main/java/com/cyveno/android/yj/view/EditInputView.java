/*
 * A compound input row: a header label, an EditText and a clear button inflated from one layout
 * and configured from ei_* XML attributes. Validation runs when the EditText loses focus: first a
 * minimum-multiple check set by setMin, then a regex check, and if that passes or is absent, a
 * server check that runs the given Request on the UI thread. afterTextChanged keeps the clear
 * button visible only while the view is editable and holds text. Read-only mode removes the key
 * listener and stores it in keyListner so it can be restored later.
 */
package com.cyveno.android.yj.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.logic.Request;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EditInputView extends LinearLayout implements View.OnFocusChangeListener, TextWatcher{
	private TextView input_header_txt;
	private EditText input_body_txt;
	/**
	 * Key listener saved when the field is made read-only, so setReadOnly(false) can put it back.
	 */
	private KeyListener keyListner;
	private View clear;

	private String regex;

	private Request checkReq;
	/**
	 * Set from ei_empty and forced to false by setServerValidator. This class only exposes it
	 * through isAllowEmpty.
	 */
	private boolean allowEmpty;  
	/**
	 * Whether setMin was called; minVal only counts when this is true.
	 */
	private boolean minSeted;
	private double minVal;
	private boolean isPassword;
	private boolean isReadOnly;
	/**
	 * Toast text shown when the regex check fails. It may be null if ei_regextrip is not given.
	 */
	private String regexTrip;
	
	/**
	 * Attributes are applied in the order getIndex reports them, so a later case can override
	 * settings made by an earlier one.
	 */
	public EditInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.EditInputView);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService   (Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.edit_input_view_layout, this);
	    
	    input_header_txt =(TextView)findViewById(R.id.input_header_txt);
	    input_body_txt = (EditText) findViewById(R.id.input_body_txt);
	    clear = findViewById(R.id.clear);
	    // INVISIBLE keeps the clear button's space while the field is empty; the read-only paths
	    // use GONE instead.
	    clear.setVisibility(View.INVISIBLE);
	    clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				input_body_txt.setText("");
			}
		});
	    
	    int N = typedArray.getIndexCount();
	    for (int i = 0; i < N; i++) {
	        switch (typedArray.getIndex(i)) {
	        	case R.styleable.EditInputView_ei_header_txt:
	        		// A resource reference (id > 0) is resolved to its string; otherwise the raw
	        		// attribute text is used. A null header hides the whole header row.
	        		int id = typedArray.getResourceId(R.styleable.EditInputView_ei_header_txt, 0);
	        		String header_txt;
	        		if(id > 0) {
	        			header_txt = context.getResources().getString(id);
	        		}else{
	        			header_txt = typedArray.getString(R.styleable.EditInputView_ei_header_txt);
	        		}
	        		if(header_txt != null) input_header_txt.setText(header_txt);
	        		else findViewById(R.id.header).setVisibility(View.GONE);
	        		break;
	        	
	        	case R.styleable.EditInputView_ei_body_txt:
	        		id = typedArray.getResourceId(R.styleable.EditInputView_ei_body_txt, 0);
	        		String body_txt;
	        		if(id > 0) {
	        			body_txt = context.getResources().getString(id);
	        		}else{
	        			body_txt = typedArray.getString(R.styleable.EditInputView_ei_body_txt);
	        		}
	        		if(body_txt != null) input_body_txt.setHint(body_txt);
	        		break;
	        		
	            case R.styleable.EditInputView_ei_inputType:
	                String inputType = typedArray.getString(R.styleable.EditInputView_ei_inputType);
	                if(inputType != null) {
	                    // Any value other than "text" gives the number input class.
	                    int type = EditorInfo.TYPE_CLASS_NUMBER;
	                    if(inputType.equals("text")) type = EditorInfo.TYPE_CLASS_TEXT;
	                    input_body_txt.setInputType(type);
	                }
	                break;
	                
	            case R.styleable.EditInputView_ei_digits:
	                String digits = typedArray.getString(R.styleable.EditInputView_ei_digits);
	                if(digits != null) {
	                    // Restricts typed characters to those listed in the attribute. setReadOnly
	                    // later saves and restores this listener.
	                    DigitsKeyListener dk = DigitsKeyListener.getInstance(digits);
	                    input_body_txt.setKeyListener(dk);
	                }
	                break;
	                
	            case R.styleable.EditInputView_ei_empty:
	            	allowEmpty = typedArray.getBoolean(R.styleable.EditInputView_ei_empty, false);
	                break;
	                
	            case R.styleable.EditInputView_ei_password:                	
	            	isPassword = typedArray.getBoolean(R.styleable.EditInputView_ei_password, false);
	                if(isPassword) {
	                    input_body_txt.setMaxLines(1);
	                    // Applied after any ei_inputType in attribute order, so a password field
	                    // always ends up as single-line text.
	                    input_body_txt.setInputType(EditorInfo.TYPE_CLASS_TEXT| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
	                }
	                break;
	                
	            case R.styleable.EditInputView_ei_lines:                	
	            	// Defaults to 1. More than one line switches to a multi-line, top-left aligned
	            	// field with extra line spacing.
	            	int line = typedArray.getInt(R.styleable.EditInputView_ei_lines, 1);
	                if(line > 0) {
	                	input_body_txt.setLines(line);
	                	if(line > 1) {
	                		input_body_txt.setLineSpacing(getResources().getDimension(R.dimen.line_space), 1.0f);
	                		input_body_txt.setSingleLine(false); 
	                		// Height is line*40 in dp, e.g. 3 lines give 120 dp, so it scales with the
	                		// screen density.
	                		input_body_txt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, line*40, getResources().getDisplayMetrics())));
	                		input_body_txt.setGravity(Gravity.TOP | Gravity.LEFT);
	                	}
	                }
	                break;
	                
	            case R.styleable.EditInputView_ei_validator:                	
	            	String validator = typedArray.getString(R.styleable.EditInputView_ei_validator);
	                if(validator != null) {
	                	setRegexValidator(validator);
	                }
	                break;
	                
	            case R.styleable.EditInputView_ei_regextrip:
	            	regexTrip = typedArray.getString(R.styleable.EditInputView_ei_regextrip);
	            	break;
	            	
	            case R.styleable.EditInputView_ei_maxLen:                	
	            	int maxLen = typedArray.getInt(R.styleable.EditInputView_ei_maxLen, 1);
	                if(maxLen > 0) {
	                   // Replaces any filters already on the EditText with a single length limit.
	                   InputFilter filter = new InputFilter.LengthFilter(maxLen);
	                   input_body_txt.setFilters(new InputFilter[]{filter});
	                }
	                break;     
	                
	            case R.styleable.EditInputView_ei_readonly:                	
	            	isReadOnly = typedArray.getBoolean(R.styleable.EditInputView_ei_readonly, false);
	                if(isReadOnly) {
	                    // Passing "" also sets the field text to empty.
	                    setReadOnly(true, "");
	                }
	                break;                           
	            case R.styleable.EditInputView_ei_textsize:
                    // getDimension has already converted dp or sp to pixels, hence COMPLEX_UNIT_PX
                    // below. A value not above zero is ignored.
                    float textsize = typedArray.getDimension(R.styleable.EditInputView_ei_textsize, -1);
                    if(textsize > 0) {
                        input_body_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    }
                    break;
	        }
	    }
	    typedArray.recycle();
	    
	    // A view that is read-only at inflation gets no watcher, even if setReadOnly(false) is
	    // called later, so only setReadOnly drives its clear button.
	    if(!isReadOnly) {
	        input_body_txt.addTextChangedListener(this);
	    }

	    // The typeface is kept in a static field of FontEditText, so the asset is loaded once and
	    // shared by every instance.
	    if(FontEditText.typeFace == null)
	    	FontEditText.typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/GD.TTF");
	    // This check runs after all attributes are applied, so an empty or absent header text
	    // hides the header row.
	    if(TextUtils.isEmpty(input_header_txt.getText().toString())){
	    	findViewById(R.id.header).setVisibility(View.GONE);
	    }
	    input_body_txt.setTypeface(FontEditText.typeFace);
	}
	
	public void setHint(String hint) {
		input_body_txt.setHint(hint);
	}

	/**
	 * Read-only mode hides the clear button with GONE; an editable field shows it only when there
	 * is text. A null txt leaves the current text unchanged.
	 */
	public void setReadOnly(boolean rd, String txt)
	{
		if(rd) {
			keyListner = input_body_txt.getKeyListener();
			input_body_txt.setKeyListener(null);
		}else if(keyListner != null) {
		    input_body_txt.setKeyListener(keyListner);
		}
		isReadOnly = rd;
		if(txt != null) {
		    input_body_txt.setText(txt);
		}
		if(isReadOnly)
		{
		  clear.setVisibility(View.GONE);
		}else {
			if(!TextUtils.isEmpty(getBodyText()))
			{   
				clear.setVisibility(View.VISIBLE);
			}
			else
			{
				clear.setVisibility(View.GONE);
			}
				
		}
	}
	
	/**
	 * Same as the two-argument form, but without touching the text.
	 */
	public void setReadOnly(boolean rd)
	{
		if(rd) {
			keyListner = input_body_txt.getKeyListener();
			input_body_txt.setKeyListener(null);
		}else if(keyListner != null) {
		    input_body_txt.setKeyListener(keyListner);
		}
		isReadOnly = rd;
		if(isReadOnly)
		{
		  clear.setVisibility(View.GONE);
		}else {
			if(!TextUtils.isEmpty(getBodyText()))
			{   
				clear.setVisibility(View.VISIBLE);
			}
			else
			{
				clear.setVisibility(View.GONE);
			}
				
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
        // A temporary View.NO_ID keeps the inner EditText out of the saved view state, so several of
        // these views with the same child id cannot restore each other's text.
        input_body_txt.setId(View.NO_ID);
		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
	    super.onRestoreInstanceState(state);
        // The id is given back after super has restored state, so later lookups by
        // R.id.input_body_txt find the EditText again.
        input_body_txt.setId(R.id.input_body_txt);
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	/**
	 * Unlike the other overloads, this one neither saves nor restores the key listener and leaves
	 * the clear button alone. Passing false only clears the flag, and the click listener is set
	 * only when it is not null.
	 */
	public void setReadOnly(boolean rd, OnClickListener listener)
	{
		if(rd) {
			input_body_txt.setKeyListener(null);
		}
		isReadOnly = rd;
		if(listener != null) {			
		    input_body_txt.setOnClickListener(listener);
		}
	}
	
	/**
	 * A null request is ignored. Otherwise empty input is no longer allowed, and losing focus
	 * triggers the server check.
	 */
	public void setServerValidator(Request req) {
		if(req!= null) {
			checkReq = req;
			allowEmpty = false;
		    input_body_txt.setOnFocusChangeListener(this);
		}
	}
	
	/**
	 * A null regex leaves the current regex and focus listener unchanged.
	 */
	public void setRegexValidator(String regex) {
		if(regex!= null) {
			this.regex = regex;
		    input_body_txt.setOnFocusChangeListener(this);
		}
	}
	
	/**
	 * matches() requires the whole string to fit the pattern, so \d{6} accepts "123456" but not
	 * "a123456". A null regex always passes, and an invalid pattern throws PatternSyntaxException.
	 */
	public boolean checkRegex(String str, String regex) throws PatternSyntaxException {
		if (regex == null){
			return true;
		}
		Pattern p = Pattern.compile(regex);   
		Matcher m = p.matcher(str);   
		return m.matches();   
	}
	
	public void setTextWatcher(TextWatcher tw) {
	    if(tw != null) input_body_txt.addTextChangedListener(tw);
	}

	public boolean isAllowEmpty() {
		return allowEmpty;
	}

	public String getBodyText() {
		return input_body_txt.getText().toString();
	}
	
	public void setBodyText(String text) {
	    input_body_txt.setText(text);
	}
	
	public String getHeaderText() {
		return input_header_txt.getText().toString();
	}

	/**
	 * Also installs the focus listener, so the multiple check runs on every focus loss from then
	 * on.
	 */
	public void setMin(double min) {
		minVal = min;
		minSeted = true;
		input_body_txt.setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Nothing is checked while the field is gaining focus or when it is empty.
		if(!hasFocus && !TextUtils.isEmpty(getBodyText())) {  
			if(minSeted) {
				try{
					double cur = Double.parseDouble(getBodyText());
					// With a minimum of 100, input 250 leaves a remainder of 50 and input 50 is
					// below 100, so both reset the text to "100"; 300 passes. Non-numeric text
					// makes parseDouble throw, and the check is silently skipped.
					if(cur < minVal || cur % minVal != 0) {
						BaseFragment.showToast("请输入最小金额"+minVal+"的整数倍");
						setBodyText(""+(long)minVal);
					}
				}catch (Exception e) {
				}
			}
			// Runs on the text as the min step left it. A failed match clears the field and skips
			// the server check.
			if(regex!= null && !checkRegex(getBodyText(), regex)){
				BaseFragment.showToast(regexTrip);
				setBodyText("");
			}else if(checkReq!= null) {
				String val = input_body_txt.getText().toString();
				if(TextUtils.isEmpty(val)) {
					BaseFragment.showToast(getHeaderText().replace(":", "").replaceAll(" ", "")+"不能为空");
				}else{
					// The header without colons and spaces describes the field, so "Phone :"
					// becomes "Phone". getContext() must be an Activity for the cast below.
					checkReq.setParameter("value",  val); 
					checkReq.setParameter("descript",  getHeaderText().replace(":", "").replaceAll(" ", ""));
					((Activity)getContext()).runOnUiThread(checkReq);
				}
			}
		}
	}


	@Override
	public void afterTextChanged(Editable text) {
		String str = text.toString();
		if(isReadOnly)
		{
		  clear.setVisibility(View.GONE);
		}else {
			if(!TextUtils.isEmpty(str))
			{   
				clear.setVisibility(View.VISIBLE);
			}
			else
			{
				clear.setVisibility(View.INVISIBLE);
			}
				
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
