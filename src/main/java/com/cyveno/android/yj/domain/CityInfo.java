/*
 * Public-field holder for one city, nesting its list of CountyInfo entries; ProvinceInfo nests a
 * list of these in turn.
 */
package com.cyveno.android.yj.domain;

import java.util.List;

public class CityInfo {
//	{
//		"cityId":"10232900292IIDDD",
//			"cityName":"沈阳市",
//			"countyInfoList":[
//      {"countyId":"IDO20000010002","countyName":"铁西区"}
//      ]
//	}
	
	public String				cityId;
	public String				cityName;
	public List<CountyInfo>		countyInfoList;
}
