/*
 * Public-field holder for one county's id and name, nested under CityInfo.
 */
package com.cyveno.android.yj.domain;

public class CountyInfo {
//	{"countyId":"IDO20000010002","countyName":"铁西区"}
//	"countyId": 2222,
//			"countyName":"广陵区"

	public String	countyId;
	public String	countyName;
}
