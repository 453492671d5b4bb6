package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * Checkout request: goodsIdList and goodsCountList are parallel lists, so index i of each
 * describes the same goods.
 */
public class OrderBean {
	/**
	 * msg:付款验证是返回的错误码
	 */
	public String			addrId;
	public List<String>		goodsIdList;
	public List<Integer>	goodsCountList;
	public Double			traffic;
	public String			msg; // 是否是在商家直接购买使用的

}
