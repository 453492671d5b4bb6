/*
 * Builds a run of picture and text children from a list of GoodsDescriptionInfo entries. setData
 * clears the previous children, then appends one view per entry in list order. A descType of "PIC"
 * becomes an image row of fixed height with margins, and "TEXT" becomes a styled FontTextView.
 * Entries of any other type produce nothing.
 */
package com.cyveno.android.yj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.domain.GoodsDescriptionInfo;
import com.cyveno.android.yj.util.Utils;

import java.util.List;

public class StorePicAndTextView extends LinearLayout{

    /**
     * Holds the list last given to setData, kept by reference.
     */
    private List<GoodsDescriptionInfo> list;

    public StorePicAndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.default_bg_color));

    }

    public void setData(List<GoodsDescriptionInfo> dis) {
        this.list = dis;
        // Clearing comes before the null and empty check, so passing null or an empty list leaves
        // the view with no children.
        removeAllViews();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            GoodsDescriptionInfo sdf = list.get(i);
            // Calling equals on the literal keeps a null descType from throwing; such an entry is
            // simply skipped.
            if("PIC".equals(sdf.descType)){
                // Image rows fill the width at the px640 height, with px22 above and below.
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.px640));
                lp.topMargin = (int) getResources().getDimension(R.dimen.px22);
                lp.bottomMargin = (int) getResources().getDimension(R.dimen.px22);
                addView(createImageItem(sdf),lp);
            }else if("TEXT".equals(sdf.descType)){
                // Text rows use default LayoutParams, so their size follows their content.
                addView(createTextItem(sdf));
            }
        }
    }

    private View createTextItem(GoodsDescriptionInfo si) {
        // Every text row gets the same size in pixels, line spacing, px24/px18 padding and colour;
        // only descContent differs.
        TextView tv = new FontTextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_30px));
        tv.setLineSpacing(getResources().getDimension(R.dimen.line_space),1);
        tv.setPadding((int) getResources().getDimension(R.dimen.px24),(int) getResources().getDimension(R.dimen.px18)
                ,(int) getResources().getDimension(R.dimen.px24),(int) getResources().getDimension(R.dimen.px18));
        tv.setTextColor(getResources().getColor(R.color.txt_normal_color));
        tv.setText(si.descContent);
        return tv;
    }

    private View createImageItem(GoodsDescriptionInfo si) {
        ImageView iv = new ImageView(getContext());
        iv.setPadding((int) getResources().getDimension(R.dimen.px24),(int) getResources().getDimension(R.dimen.px18)
                ,(int) getResources().getDimension(R.dimen.px24),(int) getResources().getDimension(R.dimen.px18));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The sping drawable is set first, so the view has an image before Utils.smartLoadImg acts
        // on it with descContent.
        iv.setImageResource(R.drawable.sping);
        Utils.smartLoadImg(si.descContent, iv);
        return iv;

    }

}
