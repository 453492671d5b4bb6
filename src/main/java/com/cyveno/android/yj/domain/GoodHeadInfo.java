/*
 * Public-field holder for a goods item's id, name, price and main picture path, with no behaviour.
 */
package com.cyveno.android.yj.domain;

public class GoodHeadInfo {
//	"goodsHeadId":"000000000001UK3M",
//			"goodsHeadName":"果瘦瘦",
//			"goodsHeadPrice":60.0,
//			"mainPicture":"c_large/eighthUrl.jpg"
	public String	goodsHeadId;
	public String	goodsHeadName;
	public Double	goodsHeadPrice;
	public String	mainPicture;
}
