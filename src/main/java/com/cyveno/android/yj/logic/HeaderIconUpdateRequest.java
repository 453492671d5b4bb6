/*
 * Reuses UploadPicReq with the given image views, but points it at /userHead/updateByIcon.do and
 * sets needTgt.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public class HeaderIconUpdateRequest extends UploadPicReq {

	public HeaderIconUpdateRequest(IResponseHandler respHandler, Context ctx,
			List<ImageView> imageList) {
		super(respHandler, ctx, imageList);
		// Assigned after super() so it replaces any service the parent constructor set.
		service = "/userHead/updateByIcon.do";
		needTgt = true;
	}

}
