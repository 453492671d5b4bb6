package com.cyveno.android.yj.domain;

/**
 * Grade per goods line; goodsHeadName is only for display and is absent from the sample request.
 */
public class GoodsEvaluationInfo {

//	{	"goodsHeadId":"qwe",
//		"goodsEvaluationGrade":2.0,    //评分值的字符串
//		"goodsEvaluationContent":“2222222222”      //评论内容字符串
//		}
	public String	goodsHeadId;
	public Double	goodsEvaluationGrade;	//评价等级
	public String	goodsEvaluationContent;	//评价内容
	public String	goodsHeadName;
}
