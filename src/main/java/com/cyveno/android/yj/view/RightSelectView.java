/*
 * A compound row that inflates right_select_view_layout into itself and keeps references to its
 * header text, body text and header icon. Either constructor fills those three fields from the
 * same layout. The attribute constructor also fills them from XML attributes before returning.
 * setBodyText and setBody2Text then change the text at run time.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;

public class RightSelectView extends LinearLayout {
    private TextView header_txt;
    private TextView body_txt;
    private ImageView headerIcon;

    public RightSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray stays open for the whole attribute loop and is released by the recycle
        // call after it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RightSelectView);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.right_select_view_layout, this);
        header_txt = (TextView) findViewById(R.id.header_txt);
        body_txt = (TextView) findViewById(R.id.body_txt);
        headerIcon = (ImageView) findViewById(R.id.headerIcon);

        // Only attributes actually given in XML are visited.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.RightSelectView_rs_header_txt:
                    // getResourceId returns 0 when the attribute holds a literal rather than a
                    // @string reference. So a positive id is resolved through Resources, and
                    // anything else falls back to the raw string. If the result is null, the
                    // layout's own header text is kept.
                    int fid = a.getResourceId(attr, 0);
                    String fstr = null;
                    if (fid > 0) {
                        fstr = context.getResources().getString(fid);
                    } else {
                        fstr = a.getString(attr);
                    }
                    if (fstr != null) {
                        header_txt.setText(fstr);
                    }
                    break;
                case R.styleable.RightSelectView_rs_body_txt:
                    int sid = a.getResourceId(attr, 0);
                    String sstr = null;
                    if (sid > 0) {
                        sstr = context.getResources().getString(sid);
                    } else {
                        sstr = a.getString(attr);
                    }
                    if (sstr != null) {
                        body_txt.setText(sstr);
                    }
                    break;
                case R.styleable.RightSelectView_rs_header_icon:
                    int hid = a.getResourceId(attr, 0);
                    // The icon is set and made VISIBLE only for a real drawable reference.
                    // Otherwise it keeps whatever visibility the layout gave it.
                    if (hid > 0) {
                        headerIcon.setImageResource(hid);
                        headerIcon.setVisibility(VISIBLE);
                    }
                    break;
            }
        }
        a.recycle();
    }

    /**
     * Code-only constructor: no attributes are read, so the three views show only what the layout
     * defines.
     */
    public RightSelectView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.right_select_view_layout, this);
        header_txt = (TextView) findViewById(R.id.header_txt);
        body_txt = (TextView) findViewById(R.id.body_txt);
        headerIcon = (ImageView) findViewById(R.id.headerIcon);
    }

    /**
     * The text goes to the first empty slot. If the header is blank after trimming, for example ""
     * or "   ", txt becomes the header. If the header reads "Name", txt goes to the body.
     */
    public void setBodyText(String txt) {
        String header = header_txt.getText().toString();
        if (header.trim().length() == 0) {
            header_txt.setText(txt);
        } else {
            body_txt.setText(txt);
        }
    }

    /**
     * Unlike setBodyText, this always writes the body, whatever the header holds.
     */
    public void setBody2Text(String txt) {
        body_txt.setText(txt);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
