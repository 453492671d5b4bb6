/*
 * Saves a return application with images via /returnApply/save.do; ReturnApplyInfo goes out as
 * customerParam renamed returnApplyInfo, and run() sends its params JSON in the query string.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;
import android.widget.ImageView;

import com.cyveno.android.yj.domain.ReturnApplyInfo;

import java.util.List;

public class TuikuanSubmitRequest extends UploadPicReq {

	public TuikuanSubmitRequest(IResponseHandler respHandler, Context ctx, List<ImageView> images,
			ReturnApplyInfo returnInfo) {
		super(respHandler, ctx, images);
		service = "/returnApply/save.do";
		needTgt = true;
		customerParamsName = "returnApplyInfo";
		getCommonParams().customerParam = returnInfo;
	}

}
