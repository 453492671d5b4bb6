package com.cyveno.android.yj.domain;

/**
 * Buy-now answer: the goods, its supplier, the freight and the default delivery address.
 */
public class ImmediaetelyBuyModel {
	public int		type;
	public String	message;
	public Data		data;

	public Data getData() {
		return data;
	}

	public static class Data {
		public GoodsHeadInfo		goodsHeadInfo;
		public UserHeadInfo			userHeadInfo;			// 商家
		/**
		 * Double, so a missing freight is null rather than 0.
		 */
		public Double				traffic;				// 运费
		public RecieverAddressInfo	recieverAddressInfo;	// 收货地址
	}
}
