/*
 * Groups the goods of one supplier, with totals, traffic and a buyer message. Equality goes by
 * suppId, and copy builds a fresh bean whose goods list holds new GoodsBean objects with the same
 * field values.
 */
package com.cyveno.android.yj.domain;

import java.util.ArrayList;
import java.util.List;

public class OrderCartBean {
	public String suppId;
	public String shopName;
	public Double tatalAmount;
	public Integer tatalCount;
	public Double traffic;
	public List<GoodsBean> goodsBeanList;
	public String msg; //买家留言

	/**
	 * 是否相等
	 */
	@Override
	public boolean equals(Object o) {
		// Identity first; otherwise compares suppId only when the other bean's suppId is set, so
		// two beans with null suppId are equal only if they are the same object.
		boolean rs = super.equals(o);
		if (!rs && o instanceof  OrderCartBean && ((OrderCartBean)o).suppId != null){
			rs = ((OrderCartBean)o).suppId.equals(this.suppId);
		}
		return rs;
	}

	/**
	 * Scalar fields are shared as references, which is harmless for strings and boxed numbers; the
	 * goods list is rebuilt so edits to the copy's goods leave the source's goods untouched.
	 */
	public OrderCartBean copy() {
		OrderCartBean ob = new OrderCartBean();
		ob.suppId = this.suppId;
		ob.shopName = this.shopName;
		ob.tatalAmount = this.tatalAmount;
		ob.tatalCount = this.tatalCount;
		ob.traffic = this.traffic;
		ob.msg = this.msg;
		ob.goodsBeanList = new ArrayList<>();
		// goodsBeanList must be non-null here or the loop throws NullPointerException; an empty
		// list gives an empty copy.
		for (GoodsBean gb:this.goodsBeanList){
			// Every GoodsBean field is copied by hand; a field added to GoodsBean must be added
			// here too or the copy drops it.
			GoodsBean ngb = new GoodsBean();
			ngb.goodsHeadCount = gb.goodsHeadCount;
			ngb.goodsHeadId = gb.goodsHeadId;
			ngb.goodsHeadName = gb.goodsHeadName;
			ngb.goodsHeadPrice = gb.goodsHeadPrice;
			ngb.mainPicture = gb.mainPicture;
			ngb.orderCartId = gb.orderCartId;
			ngb.orderGoodsState = gb.orderGoodsState;
			ngb.returnApplyId = gb.returnApplyId;
			ob.goodsBeanList.add(ngb);
		}
		return ob;
	}
}






//	"suppId": "000000000001EEUC",
//			"shopName": "店铺001",
//			"tatalAmount": 768.96000000000004,
//			"tatalCount": 4,
//			"goodsHeadList": [
//{
//        "goodsHeadId": "000000000001LTEA",
//        "goodsHeadPrice": 238.1099999999999,
//        "goodsHeadName": "标题",
//        "goodsHeadCount": 1
//        },
//        {
//        "goodsHeadId": "000000000001NEGG",
//        "goodsHeadPrice": 188.99,
//        "goodsHeadName": "牛奶1",
//        "goodsHeadCount": 3
//        }
//        ]
