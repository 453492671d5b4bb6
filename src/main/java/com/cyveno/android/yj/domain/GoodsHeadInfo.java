package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * Full goods detail; goodsHeadPrice is a String here although the server sample sends a number
 * such as 188.99, so Gson turns it into text.
 */
public class GoodsHeadInfo {

	public String			goodsHeadId;
	public String			goodsHeadName;
	public String			goodsHeadPrice;           // 现价
	public String			goodsHeadState;
	public Long				goodsHeadStock;           //商品库存
	public Long				goodsHeadSellsum;         //商品销量
	public String			mainPicture;
	public Double			goodsHeadWeight;
	public Double			goodsHeadScore;
	public String			isFavoriteOrNot;
	public List<String>		goodsPicturePathList;
	public Double			traffic;    // 运费
	public String			goodsIntroduction;
	public String			goodsUnit;
	public Long				givePoint;
	public String			storyId;

	// p_FG00058 [ERROR] 内容丢失，图片不存在，网络错误
	public volatile String	msg;


//	{
//		"goodsHeadId": "000000000001NEGG",
//			"goodsHeadName": "牛奶1",
//			"goodsHeadState": "1",
//			"supplierId": "000000000001EEUC",
//			"goodsHeadPrice": 188.99,
//			"isFavoriteOrNot": "",
//			"storyId": "AB000000000003QIB0",
//			"goodsHeadScore": 1.0,
//			"goodsUnit": "箱",
//			"goodsIntroduction": "牛奶1牛奶1牛奶1牛奶1",
//			"mainPicture": "c_large/goods/ht2612111643.png_580x580.jpg"
//		"goodsPicturePathList": [
//		"c_large/goods/ht26121116432.jpg_540x540.jpg",
//				"c_large/goods/ht26121116434.jpg_540x540.jpg"
//]
//
//	}
}
