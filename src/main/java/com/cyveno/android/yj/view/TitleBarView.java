/*
 * A title bar built from title_view_layout whose title, back button and right-side button are set
 * from XML attributes. A right drawable makes the image button take over the R.id.right_btn id
 * from the text button, so lookups by that id find whichever button is in use. With no right text
 * and no drawable, the text button stays INVISIBLE and the image button GONE. Otherwise the active
 * button's touch area is enlarged. getRightBg exposes the chosen drawable id.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.util.Utils;

public class TitleBarView extends LinearLayout {
    private String mTitle;
    private int rightBg = -2;// -2: no right image button
    private String rightBtnStr;
    private boolean canBack = true;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        // 将布局从XML转成实际的View对象
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.title_view_layout, this);

        TextView titleView = (TextView) findViewById(R.id.titleStr);
        TextView rightBtn = (TextView) findViewById(R.id.right_btn);
        // These local references keep pointing at the original views even after the id swap below,
        // which the touch-area step at the end relies on.
        TextView rightImgBtn = (TextView) findViewById(R.id.right_img_btn);

        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.TitleBarView_tb_title:
                    // A @string reference is resolved through Resources, and a literal falls back
                    // to getString.
                    int tid = a.getResourceId(attr, 0);
                    if (tid > 0) {
                        mTitle = context.getResources().getString(tid);
                    } else {
                        mTitle = a.getString(attr);
                    }
                    titleView.setText(mTitle); // set title text
                    break;
                case R.styleable.TitleBarView_tb_canBack:
                    // Back visibility changes only when the attribute is present; otherwise the
                    // layout decides.
                    canBack = a.getBoolean(attr,true); // set back visibility
                    if(canBack){
                        findViewById(R.id.back).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.back).setVisibility(View.GONE);
                    }

                    break;
                case R.styleable.TitleBarView_tb_rightBtnTxt: // right title
                    int rid = a.getResourceId(attr, 0);
                    if (rid > 0) {
                        rightBtnStr = context.getResources().getString(rid);
                    } else {
                        rightBtnStr = a.getString(attr);
                    }
                    // The text button is shown only when a string actually resolves.
                    if (rightBtnStr != null) {
                        rightBtn.setVisibility(VISIBLE);
                        rightBtn.setText(rightBtnStr); // set right title text
                    }
                    break;
                case R.styleable.TitleBarView_tb_rightBtnBg: // right image button
                    //have right image button
                    int imgId = a.getResourceId(attr, 0);
                    // When both a right text and a drawable are given, the drawable wins: the text
                    // button is hidden and loses its id, whichever of the two attributes is read
                    // first.
                    if (imgId > 0) {
                        rightBg = imgId;
                        rightBtn.setVisibility(GONE);
                        rightBtn.setId(View.NO_ID);
                        rightImgBtn.setVisibility(VISIBLE);
                        rightImgBtn.setId(R.id.right_btn);
                        rightImgBtn.setBackgroundResource(rightBg);
                    }
                    break;
            }
        }
        // With neither right option set, the text button becomes INVISIBLE rather than GONE, so it
        // still reserves its space. Otherwise rightBg picks the button that is actually shown.
        if(rightBg == -2&&rightBtnStr==null){
            rightBtn.setVisibility(INVISIBLE);
            rightImgBtn.setVisibility(GONE);
        }else{
            // The shown right button's touch area is enlarged beyond its bounds to make it easier
            // to tap.
            Utils.expandViewTouchDelegate(rightBg == -2 ? rightBtn : rightImgBtn,20,20,40,20);
        }
        a.recycle();
    }

    /**
     * Returns the drawable id set through tb_rightBtnBg, or -2 when the image button is not used.
     */
    public int getRightBg() {
        return rightBg;
    }
}
