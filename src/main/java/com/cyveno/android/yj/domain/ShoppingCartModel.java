package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * Cart contents grouped by shop.
 */
public class ShoppingCartModel {
	public int	type;
	public String	message;
	public List<OrderCartBean>	data;
	/**
	 * Each OrderCartBean is one shop with its lines.
	 */
	public QueryPage	queryPage;

	public List<OrderCartBean> getData() {
		return data;
	}

	public QueryPage getQueryPage() {
		return queryPage;
	}
}
