package com.cyveno.android.yj.domain;

/**
 * Pairs a favourite record id with its goods; the sample below shows the same favoritesId for two
 * entries, so it is not assumed unique in a list.
 */
public class MyFavoritesInfo {
	public GoodsHeadInfo	goodsHeadInfo;
	public String			favoritesId;
}


//[
//        {
//        "favoritesId":"AB000000000001MORL",
//        "goodsHeadInfo":{
//        "goodsHeadId":"283C6E1B602647A385F5C66FEA2351DC",
//        "goodsHeadName":"果瘦瘦",
//        "goodsHeadPrice":60,
//        "sellNumber":60,
//        "isFavoriteOrNot":"",
//        "mainPicture":"c_large/eighthUrl.jpg",
//        "linkType":"F"
//        }
//        },
//        {
//        "favoritesId":"AB000000000001MORL",
//        "goodsHeadInfo":{
//        "goodsHeadId":"283C6E1B602647A385F5C66FEA2351DC",
//        "goodsHeadName":"果瘦瘦",
//        "goodsHeadPrice":60,
//        "sellNumber":60,
//        "isFavoriteOrNot":"",
//        "mainPicture":"c_large/eighthUrl.jpg",
//        "linkType":"F"
//        }
//        }]
