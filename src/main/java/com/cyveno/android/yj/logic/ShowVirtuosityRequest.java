/*
 * Saves a ShowVirtuosityInfo with images; it goes out as customerParam renamed showVirtuosityInfo,
 * and Request.run() moves this class's params JSON into the query string.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;
import android.widget.ImageView;

import com.cyveno.android.yj.domain.ShowVirtuosityInfo;

import java.util.List;

/**
 *	晒绝技
 */
public class ShowVirtuosityRequest extends UploadPicReq {

	public ShowVirtuosityRequest(IResponseHandler respHandler, Context ctx, List<ImageView> images,
			ShowVirtuosityInfo showVirtuosityInfo) {
		super(respHandler, ctx, images);
		service = "/showVirtuosity/save.do";
		needTgt = true;
		customerParamsName = "showVirtuosityInfo";
		getCommonParams().customerParam = showVirtuosityInfo;
	}

}
