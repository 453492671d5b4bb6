/*
 * Public-field holder for rating one order: a logistics grade plus a list of per-goods
 * evaluations, each a GoodsEvaluationInfo.
 */
package com.cyveno.android.yj.domain;

import java.util.List;

public class EvaluationOrderHeadInfo {

//	[evaluationArray:[
//  {goodsHeadId:“qwe”,goodsEvaluationGrade:2.0},
//	{goodsHeadId:“qwe”,goodsEvaluationGrade:1.0,goodsEvaluationContent:“2222222222”}
//   ],orderHeadId:“qpqiow”,logisticsGrade:4.0]
	public List<GoodsEvaluationInfo>	evaluationArray;
	public String						orderHeadId;
	public Double						logisticsGrade;
}
