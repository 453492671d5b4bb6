/*
 * Updates a return application with images via /returnApply/update.do, ReturnApplyInfo going out
 * as customerParam renamed returnApplyInfo; run()'s query-string branch does not list this class.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;
import android.widget.ImageView;

import com.cyveno.android.yj.domain.ReturnApplyInfo;

import java.util.List;

public class UpdateReturnApplyRequest extends UploadPicReq {

	public UpdateReturnApplyRequest(IResponseHandler respHandler, Context ctx, List<ImageView> images,
			ReturnApplyInfo returnInfo) {
		super(respHandler, ctx, images);
		service = "/returnApply/update.do";
		needTgt = true;
		customerParamsName = "returnApplyInfo";
		getCommonParams().customerParam = returnInfo;
	}

}
