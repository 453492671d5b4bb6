/*
 * A label, value and optional unit row built from show_item_view_layout. The constructor reads its
 * attributes in two passes. The first pass only picks the orientation of the inflated root. The
 * second applies the texts, colours, sizes, body gravity and unit. After that, an empty header
 * loses its right margin. getGravity turns gravity names into Gravity constants through reflection
 * for the sv_gravity attribute. The public methods read or replace the body text and report
 * whether the unit is shown.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;

import java.lang.reflect.Field;
import java.util.Locale;

public class ShowItemView extends LinearLayout {
    private TextView input_header_txt;
    private TextView input_body_txt;
    private TextView input_unit_txt;
    /**
     * Taken from the hosting context when that context implements View.OnClickListener; otherwise
     * it stays null.
     */
    View.OnClickListener clickListener;

    public ShowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShowItemView);
        if (context instanceof View.OnClickListener) {
            clickListener = (View.OnClickListener) context;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.show_item_view_layout, this);
        input_header_txt = (TextView) findViewById(R.id.input_header_txt);
        input_body_txt = (TextView) findViewById(R.id.input_body_txt);
        input_unit_txt = (TextView) findViewById(R.id.input_unit);


        // Counts only the attributes actually present in XML, not every attribute in the
        // styleable.
        final int N = a.getIndexCount();

        // Orientation must be known before anything else, so this pass looks only for
        // sv_horizontal and stops at its first match. Without the attribute the row stays
        // horizontal.
        boolean isHorizontal = true;
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.ShowItemView_sv_horizontal) {
                isHorizontal = a.getBoolean(attr, true);
                break;
            }
        }
        // getChildAt(0) is the root of the inflated layout and must be a LinearLayout. In vertical
        // mode its children are also centred horizontally.
        if (isHorizontal) {
            ((LinearLayout) getChildAt(0)).setOrientation(LinearLayout.HORIZONTAL);
        } else {
            ((LinearLayout) getChildAt(0)).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);

        }


        // Cases run in TypedArray index order, so the relative order of sv_txt_color and
        // sv_body_color decides which colour the body keeps.
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ShowItemView_sv_header_txt:
                    int fid = a.getResourceId(attr, 0);
                    String fstr = null;
                    if (fid > 0) {
                        fstr = context.getResources().getString(fid);
                    } else {
                        fstr = a.getString(attr);
                    }
                    // An attribute that resolves to no string hides the header entirely instead of
                    // leaving the layout's text.
                    if (fstr != null) {
                        input_header_txt.setText(fstr);
                    } else {
                        input_header_txt.setVisibility(View.GONE);
                    }
                    break;
                case R.styleable.ShowItemView_sv_body_txt:
                    int sid = a.getResourceId(attr, 0);
                    String sstr = null;
                    if (sid > 0) {
                        sstr = context.getResources().getString(sid);
                    } else {
                        sstr = a.getString(attr);
                    }
                    if (sstr != null) {
                        input_body_txt.setText(sstr);
                    } else {
                        input_body_txt.setVisibility(View.GONE);
                    }
                    break;
                case R.styleable.ShowItemView_sv_txt_color: // of header and body
                    // -2 serves as the "no value" default. Any other result colours both the
                    // header and the body.
                    int rc = a.getColor(attr, -2);
                    if (rc != -2) {
                        input_body_txt.setTextColor(rc);
                        input_header_txt.setTextColor(rc);
                    }
                    break;
                case R.styleable.ShowItemView_sv_txt_size: // of header and body
                    // getDimension already converts to pixels, so COMPLEX_UNIT_PX keeps the size
                    // from being scaled a second time.
                    float rs = a.getDimension(attr, -2);
                    if (rs != -2) {
                        input_body_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, rs);
                        input_header_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, rs);
                    }
                    break;
                // Applied after sv_txt_color only if it comes later in the index order, where it
                // overrides the shared color for the body.
                case R.styleable.ShowItemView_sv_body_color:
                    int bc = a.getColor(attr, -2);
                    if (bc != -2)
                        input_body_txt.setTextColor(bc);
                    break;
                // Each '|' token is trimmed, upper-cased and looked up by getGravity, and the
                // results are OR-ed together. For example, "left|center_vertical" gives LEFT (3) |
                // CENTER_VERTICAL (16) = 19. The gravity goes to the body's parent, which must be
                // a RelativeLayout, not to the TextView itself.
                case R.styleable.ShowItemView_sv_gravity: // body gravity, e.g. "left|center_vertical"
                    a.getResourceId(attr, 0);
                    String gstr = a.getString(attr);
                    if (gstr != null) {
                        String[] garr = gstr.split("\\|");
                        int result = 0;
                        for (String str : garr) {
                            // An unknown name yields 0, so it adds nothing to the combined value.
                            if (result == 0) {
                                result = getGravity(str.trim().toUpperCase(Locale.ENGLISH));
                            } else {
                                result |= getGravity(str.trim().toUpperCase(Locale.ENGLISH));
                            }
                        }
                        ((RelativeLayout) input_body_txt.getParent()).setGravity(result);
                    }
                    break;
                case R.styleable.ShowItemView_sv_unit_txt:
                    int tid = a.getResourceId(attr, 0);
                    String tstr = null;
                    if (tid > 0) {
                        tstr = context.getResources().getString(tid);
                    } else {
                        tstr = a.getString(attr);
                    }
                    // The unit is shown only when a string resolves and hidden otherwise. hasUnit
                    // reports exactly this visibility.
                    if (tstr != null) {
                        input_unit_txt.setText(tstr);
                        input_unit_txt.setVisibility(VISIBLE);
                    } else {
                        input_unit_txt.setVisibility(GONE);
                    }
                    break;
                case R.styleable.ShowItemView_sv_unit_color:
                    int unitc = a.getColor(attr, -2);
                    if (unitc != -2)
                        input_unit_txt.setTextColor(unitc);
                    break;
                case R.styleable.ShowItemView_sv_unit_size:
                    float unitS = a.getDimension(attr, -2);
                    if (unitS != -2)
                        input_unit_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitS);
                    break;
            }
        }
        a.recycle();
        // Runs after all attributes, so it sees the final header text. An empty header gets no
        // right margin, so no gap is left before the body. Its layout params must be LinearLayout
        // params for this cast.
        String headerTxt = input_header_txt.getText().toString();
        if (TextUtils.isEmpty(headerTxt)) {
            LayoutParams lp = (LayoutParams) input_header_txt.getLayoutParams();
            lp.rightMargin = 0;
            input_header_txt.setLayoutParams(lp);
        }
    }

    /**
     * Reflection looks up a public static field of android.view.Gravity with exactly this name;
     * for example, "CENTER" gives 17. A name with no such field throws, the stack trace is
     * printed, and 0 is returned.
     */
    public int getGravity(String gravity) {
        try {
            Field field = Gravity.class.getField(gravity.trim());
            int v = field.getInt(Gravity.class);
            return v;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * True only while the unit view is VISIBLE, which sv_unit_txt or the layout decides.
     */
    public boolean hasUnit() {
        return input_unit_txt.getVisibility() == VISIBLE;
    }

    public String getBodyText() {
        return input_body_txt.getText().toString();
    }

    public void setBodyText(String txt) {
        input_body_txt.setText(txt);
    }
}
