package com.cyveno.android.yj.domain;

/**
 * Supplier home page; supplierBean holds the shop with its goods and stories.
 */
public class SuppHomeModel {
	public int		type;
	public String	message;
	public Data		data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * One more level: shop, goods and stories are all inside supplierBean.
		 */
		public SupplierBean	supplierBean;
	}
}
