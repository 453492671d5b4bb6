package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * Detail view of one order; orderState follows the sample's codes, 1 waiting for payment through 6
 * cancelled.
 */
public class OrderDetailBean {
	public String			orderId;
	public String			orderNo;								//订单编号
	public String			payedTime;								//订单付款时间
	public Double			tatalAmount;							//订单总金额
	/**
	 * Count of goods in the order, which can differ from goodsBeanList.size() when a line has a
	 * quantity above 1.
	 */
	public Integer			goodsCount;								//商品数量
	public String			suppId;									//供应商ID
	public String			shopName;								//商铺名称
	public String			orderState;
	public List<GoodsBean>	goodsBeanList;
	public Double			traffic;        	//运费
	public String			logisticsName;    	//物流公司
	public String			logisticsNo;        //物流单号
	public String			isExtendDeliver;    //能否延长收货

//'orderId': 'ddgdfgdf',  //订单id
//'orderNo': 'PRserfw24",//订单编号
//'payedTime": "2016-04-21，//订单付款时间
//'tatalAmount': 333.2,//订单总金额
//'goodsCount":2， //商品数量
//'suppId": "asdasfd9"，//供应商id
//'logisticsName": "圆通"，//物流公司
//'logisticsNo": "232356",//物流单号
//'shopName": "oppo"//商铺名称
//'orderState":"1'//'1的时候待付款，2待发货，3待收货，4待评价，5已完成，6交易取消',
//'goodsBeanList": [//商品列表
//      {
//      'orderCartId' "awfsdgvd",//购物车Id
//      'mainPicture": 'http://xxxxx.dress.jpg",//主图片，这里传url
//      'goodsHeadPrice": 233.21,//商品头价格， 这里传价格
//      'goodsHeadName": 'ReBorn',//商品头名称
//      'goodsHeadId': 'awasdwe},//商品头Id
//      }
//      ]

}
