/*
 * Builds a request with the tgt parameter to /evalution/addEvaluation.do whose customer parameter,
 * named orderHeadInfo, is the given EvaluationOrderHeadInfo object itself.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.EvaluationOrderHeadInfo;

public class AddEvaluationRequest extends BaseYijiRequest<Object> {

	public AddEvaluationRequest(IResponseHandler respHandler, Context ctx, EvaluationOrderHeadInfo orderHeadInfo) {
		super(respHandler, ctx);
		service = "/evalution/addEvaluation.do";
		customerParamsName="orderHeadInfo";
		
		getCommonParams().customerParam=orderHeadInfo;
		
		needTgt=true;
	}
}
