package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * Goods detail: the goods, its supplier, its description blocks and the user's cart count.
 */
public class GoodsInfoModel {
	public int		type;
	public String	message;
	public Data		data;

	public Data getData() {
		return data;
	}

	public static class Data {
		public GoodsHeadInfo				goodsHeadInfo;
		public UserHeadInfo					userHeadInfo;		// 商家
		public List<GoodsDescriptionInfo>	goodsDescriptionInfoList;
		/**
		 * An int, so a missing count reads as 0.
		 */
		public int							orderCartCount;		// 购物车商品数量
	}
}
