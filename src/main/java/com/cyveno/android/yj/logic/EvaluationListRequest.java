/*
 * Requests /evalution/noEvaluation.do for one order head id, sent as orderHeadId under customer
 * parameter name goodsEvaluationInfo, with tgt.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class EvaluationListRequest extends BaseYijiRequest<Object> {

	public EvaluationListRequest(IResponseHandler respHandler, Context ctx,String orderHeadId) {
		super(respHandler, ctx);
		 needTgt=true;	
		 service="/evalution/noEvaluation.do";
		   
		 customerParamsName="goodsEvaluationInfo";
		 setParameter("orderHeadId", orderHeadId);
	}
	
}
