/*
 * Public-field holder for one description entry of a goods item, typed by descType.
 */
package com.cyveno.android.yj.domain;

public class GoodsDescriptionInfo {


//	{"descType":"fuluimage","descContent":"长图片，详情用户手册等","goodsHeadId":"qwerttyasdaffasdfa"}

	public String	descType;		//类型
	public String	descContent;	//描述
	public String	goodsHeadId;	//商品头ID
}
