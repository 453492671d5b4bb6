/*
 * Holds one page of a paged result whose rows stay as generic maps, alongside page and row totals.
 */
package com.cyveno.android.yj.domain;

import com.google.gson.internal.StringMap;

import java.util.List;

public class CollectionResult {
	public int totalPages ;
	/**
	 * Each row is a string-keyed map from Gson's internal StringMap, so readers pick fields by key
	 * and cast the values themselves.
	 */
	public List<StringMap<Object>> rows ;
	public int totalRows ;
}


//"goodsHeadPrice":69,
//        "sellNumber":1800,
//        "favoriteNumber":25072,
//        "linkPicture":"c_large/eighthUrl.jpg",
//        "favoriteId":"AB000000000001EFMC",
//        "supplierId":"000000000001EEUC",
//        "linkName":"Y数字营养营养剂",
//        "favoriteAddDate":"2015-12-11 14:41:15",
//        "goodsHeadState":"1",
//        "linkType":"G",
//        "linkId":"000000000001M5WQ"
