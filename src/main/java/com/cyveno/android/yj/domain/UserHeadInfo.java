package com.cyveno.android.yj.domain;

/**
 * Logged-in user profile; the counts are primitive longs and become 0 when the server omits them.
 */
public class UserHeadInfo {
	public String tgt;
	public String userId;	//用户Id
	public String userLevel;//用户等级
	public String icon;		//图标
	public String nickName;	//昵称
	public long    favoriteGoodsNumber;	//收藏的商品数量
	public long    favoriteStoryNumber;	//收藏的故事数量
	public long userPoint;//用户积分
	public String addr;		//地址
	public String suppId;	//商家ID
	/**
	 * Sample sends presellDay as the string "7"; Gson turns it into a Long.
	 */
	public Long presellDay;	//预售天数
	public UserOrderNumberBean 	userOrderNumberBean; //获取个订单数量



//		"userHeadInfo":{
//			"userId":"00000000000432K3",
//				"tgt":null,
//				"userLevel":"vip1",
//				"icon":"c_large/F59D87165B8070896D0968D7CCE9D50F.jpg",
//				"favoriteGoodsNumber": 10,
//				"favoriteStoryNumber": 10,
//				"nickName":"dddsadsadas",
//				"playerId":"P00000000000446J",//		
//				"fbToken":"tokenabc",
//				"addr":"浙江省杭州市西湖区online-01号",
//                                  "presellDay": "7",
//                                  "userOrderNumberBean":{"orderCartCount":"0",
//                                          "waitingForPayNum":1,"waitingForSentNum":0,"waitingForReceivingNum":0,
//                                              "waitingForEvaluateNum":0,"completeNum":0,"cancelNum":0,"refundNum":1}
//		}


}
