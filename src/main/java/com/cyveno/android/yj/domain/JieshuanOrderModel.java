package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * Cart checkout answer: the chosen lines grouped by shop, their total and the delivery address.
 */
public class JieshuanOrderModel {
	public int		type;
	public String	message;
	public Data		data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * Each OrderCartBean is one shop with its chosen lines.
		 */
		public List<OrderCartBean>	orderCartBeanList;
		public Double				tatalAmount;			// 商品总金额，不含运费
		public RecieverAddressInfo	recieverAddressInfo;	// 收货地址
	}
}
