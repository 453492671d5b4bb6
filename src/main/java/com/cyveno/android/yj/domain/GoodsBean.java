package com.cyveno.android.yj.domain;

public class GoodsBean {
	public String	goodsHeadId;	//商品头Id
	public String	goodsHeadName;	//商品头名称
	public Integer	goodsHeadCount;	//商品头购买数量
	public Double	goodsHeadPrice;	//商品头价格
	public String	mainPicture;	//商品头主图片
	public String	orderCartId;	//购物车id ,不是购物车不用
	public String	returnApplyId;
	public String	orderGoodsState;//商品状态

	/**
	 * 是否相等
	 */
	@Override
	public boolean equals(Object o) {
		boolean rs = super.equals(o);
		if (!rs && o instanceof GoodsBean){
			// A bean without goodsHeadId equals only itself; hashCode is not overridden to match.
			rs = this.goodsHeadId != null && this.goodsHeadId.equals(((GoodsBean)o).goodsHeadId);
		}
		return rs;
	}

}
