/*
 * Public-field holder for a supplier's shop page: identity, images, introduction, its goods and
 * stories lists, and three status codes.
 */
package com.cyveno.android.yj.domain;

import java.util.List;

public class SupplierBean {
	public  String suppId;
	public  String shopName;
	public  String icon;
	public String backImg;
	public  String introduction;
	public  List<GoodsHeadInfo> goodsHeadList;
	public  List<StorysHeadInfo> storyHeadList;
	/**
	 * These three statuses are primitive ints, so each reads 0 until set, unlike the other fields,
	 * which stay null.
	 */
	public int  entityStoreStatus;
	public  int  personalHealthStatus;
	public  int  foodSafetyStatus;

//	{
//		"suppId":"000000000001EEUC",
//			"shopName":"店铺001",
//			"icon":"fdsdafcdacvdfvdsfvdfs.jpg",
//			"backImg":"sdfs.jpg",
//			"introduction":" ",
//			"goodsHeadList":[
//      {
///商品头Id,推荐用字段，eg：名称
//      "propertyValue":"商品头Id,推荐用字段，eg：图片url"
//      },
//      {
//      "propertyKey":"storyId",
//      "propertyValue":"时代在前行，我们的生活哲学也应该煅造适合自身的.."
//      }
//      ]
//  }
}
