/*
 * A full-width, content-height popup whose content is either inflated from a layout id or a given
 * View, with one click listener shared by the listed child views. It takes focus, uses the bottom
 * animation style, and dismisses itself when an optional emptyArea child is tapped.
 */
package com.cyveno.android.yj.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyveno.android.yj.R;

public class SelectPopupWindow extends PopupWindow {

    private View mMenuView;
    
    /**
     * 创建窗口
     * @param context       context
     * @param layout        界面布局ID或View
     * @param eventIds      绑定的事件的控件ID
     * @param itemsOnClick  事件监听者
     */
    public SelectPopupWindow(Context context, Object layout, int[] eventIds, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any layout that is not an Integer is cast to View, so other types throw
        // ClassCastException.
        if(layout instanceof Integer) {
            mMenuView = inflater.inflate((Integer)layout, null);
        }else{
            mMenuView = (View)layout;
        }
        if(eventIds != null) {
            for(int eid : eventIds) {
                // Every id in eventIds must exist in the content view, because a missing one makes
                // findViewById return null here.
                mMenuView.findViewById(eid).setOnClickListener(itemsOnClick);
            }
        }
        setContentView(mMenuView);
        
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

        setBackgroundDrawable(dw);
        View v = mMenuView.findViewById(R.id.emptyArea);
        if(v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }
}
