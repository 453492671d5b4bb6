/*
 * Public-field holder for one province and its cities, the top of a province, city and county
 * nesting.
 */
package com.cyveno.android.yj.domain;

import java.util.List;

public class ProvinceInfo {
//	{
//		"provinceId":"1020300202020kCVVV",
//			"provinceName":"辽宁",
//			"cityInfoList":[
//      {"cityId":"10232900292IIDDD","cityName":"沈阳市"}
//      ]
//	}

	public String			provinceId;
	public String			provinceName;
	public List<CityInfo>	cityInfoList;
}
