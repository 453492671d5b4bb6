/*
 * A strip of up to four tabs, each with an arrow indicator, filled from a string-array attribute;
 * tabs 3 and 4 are hidden when fewer names are given. currFocusId holds the selected tab.
 * setFocused restyles the strip by first resetting every tab, then highlighting one and showing
 * its arrow. dispatchTouchEvent finds which tab was pressed on ACTION_DOWN, selects it and calls
 * performClick, so the listener from setOnClickListener fires. It also consumes every event, so
 * touches reach tabs only this way.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;

public class TabHeaderView extends LinearLayout {
    private TextView tab1_txt;
    private TextView tab2_txt;
    private TextView tab3_txt;
    private TextView tab4_txt;

    private ImageView arrow1;
    private ImageView arrow2;
    private ImageView arrow3;
    private ImageView arrow4;

    /**
     * 1-based index of the selected tab. The constructor applies the initial value 1, so the first
     * tab starts selected.
     */
    private int currFocusId = 1;
    /**
     * Kept alongside the per-tab listeners set in setOnClickListener.
     */
    View.OnClickListener clickListener;

    public TabHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabHeaderView);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_header_layout, this);
        tab1_txt = (TextView) findViewById(R.id.tab1_txt);
        tab2_txt = (TextView) findViewById(R.id.tab2_txt);
        tab3_txt = (TextView) findViewById(R.id.tab3_txt);
        tab4_txt = (TextView) findViewById(R.id.tab4_txt);


        arrow1 = (ImageView) findViewById(R.id.arrow1);
        arrow2 = (ImageView) findViewById(R.id.arrow2);
        arrow3 = (ImageView) findViewById(R.id.arrow3);
        arrow4 = (ImageView) findViewById(R.id.arrow4);


        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                // The attribute must reference a string array with at least two entries, since the
                // first two names are set unconditionally. For example, three names fill tabs 1 to
                // 3 and hide tab 4 and its arrow's container.
                case R.styleable.TabHeaderView_hv_header_tabs: // tab names string array
                    int fid = a.getResourceId(attr, 0);
                    String[] farr = null;
                    if (fid > 0) {
                        farr = context.getResources().getStringArray(fid);
                    }
                    tab1_txt.setText(farr[0]);
                    tab2_txt.setText(farr[1]);
                    if (farr.length >= 3) {
                        tab3_txt.setText(farr[2]); //set tab3 name
                        if (farr.length >= 4) {
                            tab4_txt.setText(farr[3]);
                        } else {
                            // Hiding the arrow's parent as well collapses the whole tab slot. The
                            // tab fields stay non-null, so hidden tabs still pass the null checks
                            // elsewhere.
                            tab4_txt.setVisibility(GONE);
                            ((View) arrow4.getParent()).setVisibility(GONE);
                        }
                    } else {
                        tab3_txt.setVisibility(GONE);
                        tab4_txt.setVisibility(GONE);
                        ((View) arrow3.getParent()).setVisibility(GONE);
                        ((View) arrow4.getParent()).setVisibility(GONE);
                    }
                    break;
            }
        }
        a.recycle();
        // Selection is applied only after the tab texts and visibility are settled.
        setFocused(currFocusId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Selection happens on the initial press, not on release. Each tab's hit rect is tested
        // against the press point in turn, and a matching tab is selected and clicked.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect outRect = new Rect();
            tab1_txt.getHitRect(outRect);
            if (outRect.contains((int) ev.getX(), (int) ev.getY())) {//如果按下的位置在TextView区域内
                setFocused(1);
                // performClick runs the listener given to setOnClickListener with this tab as its
                // View argument, which is how a handler tells the tabs apart.
                tab1_txt.performClick();
            }
            tab2_txt.getHitRect(outRect);
            if (outRect.contains((int) ev.getX(), (int) ev.getY())) {//如果按下的位置在TextView区域内
                setFocused(2);
                tab2_txt.performClick();
            }
            if (tab3_txt!=null) {
                tab3_txt.getHitRect(outRect);
                if (outRect.contains((int) ev.getX(), (int) ev.getY())) {//如果按下的位置在TextView区域内
                    setFocused(3);
                    tab3_txt.performClick();
                }
            }
            if (tab4_txt!=null) {
                tab4_txt.getHitRect(outRect);
                if (outRect.contains((int) ev.getX(), (int) ev.getY())) {//如果按下的位置在TextView区域内
                    setFocused(4);
                    tab4_txt.performClick();
                }
            }
        }
        // Returning true consumes every event, including moves and releases, so child views never
        // get touches through normal dispatch.
        return true;
    }

    /**
     * Every tab is reset first, then the requested one is styled. An index outside 1 to 4 is still
     * stored but leaves every tab unhighlighted and the arrows unchanged.
     */
    public void setFocused(int index) {
        clearBg();
        currFocusId = index;
        switch (index) {
            case 1:
                showArrow(arrow1);
                tab1_txt.setBackgroundColor(getResources().getColor(R.color.yellow));
                tab1_txt.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                showArrow(arrow2);
                tab2_txt.setBackgroundColor(getResources().getColor(R.color.yellow));
                tab2_txt.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                showArrow(arrow3);
                tab3_txt.setBackgroundColor(getResources().getColor(R.color.yellow));
                tab3_txt.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                showArrow(arrow4);
                tab4_txt.setBackgroundColor(getResources().getColor(R.color.yellow));
                tab4_txt.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Unselected look: white background with green text, the reverse of the yellow and white used
     * in setFocused.
     */
    private void clearBg() {
        tab1_txt.setBackgroundColor(getResources().getColor(R.color.white));
        tab1_txt.setTextColor(getResources().getColor(R.color.green));
        tab2_txt.setBackgroundColor(getResources().getColor(R.color.white));
        tab2_txt.setTextColor(getResources().getColor(R.color.green));
        if(tab3_txt!=null){
            tab3_txt.setBackgroundColor(getResources().getColor(R.color.white));
            tab3_txt.setTextColor(getResources().getColor(R.color.green));
        }
        if(tab4_txt!=null){
            tab4_txt.setBackgroundColor(getResources().getColor(R.color.white));
            tab4_txt.setTextColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * The arrow is matched by identity. The other arrows become INVISIBLE rather than GONE, so
     * they keep their space and the strip does not shift when the selection changes.
     */
    private void showArrow(ImageView arrowView) {
        if (arrowView == arrow1) {
            arrow1.setVisibility(VISIBLE);
            arrow2.setVisibility(INVISIBLE);
            if (arrow3!=null) {
                arrow3.setVisibility(INVISIBLE);
            }
            if (arrow4!=null) {
                arrow4.setVisibility(INVISIBLE);
            }
        } else if (arrowView == arrow2) {
            arrow2.setVisibility(VISIBLE);
            arrow1.setVisibility(INVISIBLE);
            if (arrow3!=null) {
                arrow3.setVisibility(INVISIBLE);
            }
            if (arrow4!=null) {
                arrow4.setVisibility(INVISIBLE);
            }
        } else if (arrowView == arrow3) {
            arrow3.setVisibility(VISIBLE);
            arrow2.setVisibility(INVISIBLE);
            arrow1.setVisibility(INVISIBLE);
            arrow4.setVisibility(INVISIBLE);
        }else if (arrowView == arrow4) {
            arrow4.setVisibility(VISIBLE);
            arrow3.setVisibility(INVISIBLE);
            arrow2.setVisibility(INVISIBLE);
            arrow1.setVisibility(INVISIBLE);
        }
    }

    /**
     * The listener goes to each tab instead of to this view, and super is not called, so only tab
     * clicks reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        tab1_txt.setOnClickListener(l);
        tab2_txt.setOnClickListener(l);
        if (tab3_txt!=null) {
            tab3_txt.setOnClickListener(l);

        }
        if (tab4_txt!=null) {
            tab4_txt.setOnClickListener(l);
        }
    }
}
