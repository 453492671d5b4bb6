package com.cyveno.android.yj.domain;

/**
 * Point ledger entry; usePoint is positive for points earned (useType 1) and negative for points
 * spent (useType 2).
 */
public class UserPointInfo {

	//	"remark"
	//  "usePoint":"888",
	//  "useType":"1"       //使用类型：1积分获取，2积分支付
	//  "useDate":"2016-03-26 15:30:59"

	public String		remark;		// 备注
	public String		useType;    // 使用类型：1积分获取，2积分支付
	public Long		usePoint;	// 使用积分：+获取的积分，-支付的积分
	public String		useDate;	// 时间


//	"userPointInfo": {
//		"usePoint": 100,
//				"useType": "1",
//				"useDate": "2016-03-28 15:26:28",
//				"remark": "再来一瓶再来一瓶"
//	}

}
