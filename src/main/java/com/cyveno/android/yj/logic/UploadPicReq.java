/*
 * Builds an upload request with one JPEG file part for each given ImageView whose tag under
 * R.string.orgImage holds a non-empty file path. Views without such a path add nothing.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.cyveno.android.yj.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class UploadPicReq extends BaseYijiRequest<Object>{
	public List<ImageView> uploadViews;
	
	public UploadPicReq(IResponseHandler callback, Context ctx, List<ImageView> views) {
		super(callback, ctx);
		uploadViews = views;
	}
	
	@Override
	protected void setParameters(RequestParams parameter) {
		super.setParameters(parameter);
		for(int i=0;i<uploadViews.size();i++) {
			ImageView iv = uploadViews.get(i);
			// The part key comes from getViewName for the view's id, or "pic" when that returns
			// null. A path that cannot be opened prints a stack trace, and that view is skipped.
			String idName = getViewName(iv.getId());
			if(idName == null) idName = "pic";
			String file = (String) iv.getTag(R.string.orgImage);
			if(!TextUtils.isEmpty(file)) {
				try {
					mParameter.put(idName, new File(file), "image/jpeg");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
