/*
 * Order request holder: goods ids and counts as two separate lists, with address, traffic and
 * buyer message.
 */
package com.cyveno.android.yj.domain;

import java.util.List;

public class OrderBean {
	public String			addrId;
	public List<String>		goodsIdList;
	public List<Integer>	goodsCountList;
	public Double			traffic;
	public String			msg; // 买家留言

}
