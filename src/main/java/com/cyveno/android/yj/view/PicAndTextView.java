package com.cyveno.android.yj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.domain.StoryDetailInfo;
import com.cyveno.android.yj.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PicAndTextView extends LinearLayout {

	private List<StoryDetailInfo> list;

    public PicAndTextView(Context context, AttributeSet attrs){
        super(context, attrs);

    }
    
    public void setData(List<StoryDetailInfo> dis){
    	// Keeps the caller's list itself; Collections.sort below reorders that same list in place.
    	this.list = dis;
    	// Children are removed before the empty check, so null or an empty list clears the view.
    	this.removeAllViews();
    	
    	if(this.list == null || this.list.size() <= 0)
    		return;
    	
    	// Lays out a story body as picture and text blocks built from StoryDetailInfo entries:
    	// after clearing, the entries are sorted by their sort field and each PIC entry becomes an
    	// ImageView, each TEXT entry a FontTextView, added in that order.
    	Collections.sort(this.list,new Comparator<StoryDetailInfo>() {

			@Override
			public int compare(StoryDetailInfo s1, StoryDetailInfo s2) {
				// Ascending by sort: for sort values 3 and 1 this returns 2, so the entry with 1
				// comes first.
				return s1.sort - s2.sort;
			}
		});
    	
    	for(int i = 0; i < this.list.size(); i++){
    		StoryDetailInfo sdf = this.list.get(i);
    		// Entries whose detailType is neither PIC nor TEXT, or is null, are skipped; calling
    		// equals on the constant avoids a null dereference.
    		if("PIC".equals(sdf.detailType)){
    			// Pictures get full width, a fixed px640 height and px22 margins above and below.
    			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.px640));
    			lp.topMargin = (int)getResources().getDimension(R.dimen.px22);
    			lp.bottomMargin = (int)getResources().getDimension(R.dimen.px22);
    			
    			this.addView(createImageItem(sdf),lp);
    			
    		}else if("TEXT".equals(sdf.detailType)){
    			this.addView(createTextItem(sdf));
    		}
    	}
    	
    }

    private View createTextItem(StoryDetailInfo si){
 	   TextView tv = new FontTextView(getContext());
 	   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_30px));
 	   tv.setLineSpacing(getResources().getDimension(R.dimen.line_space), 1.0f);
 	   tv.setPadding(0, (int)getResources().getDimension(R.dimen.px22), 0, (int)getResources().getDimension(R.dimen.px22));
 	   tv.setTextColor(getResources().getColor(R.color.txt_normal_color));
 	   tv.setText(si.detailContent);
 	   return tv;
    }
    
    private View createImageItem(StoryDetailInfo si){
 	   ImageView iv = new ImageView(getContext());
 	   iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
 	   // The sping drawable is set first, then detailContent is handed with the view to
 	   // Utils.smartLoadImg.
 	   iv.setImageResource(R.drawable.sping);
 	   Utils.smartLoadImg(si.detailContent, iv);
 	   return iv;
    }
    
}
