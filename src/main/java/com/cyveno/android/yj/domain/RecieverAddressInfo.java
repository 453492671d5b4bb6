package com.cyveno.android.yj.domain;

/**
 * Delivery address; isDefault is a string flag, not a boolean.
 */
public class RecieverAddressInfo {
	public String addrId;	// 地址id
	public String address;	//收货地址
	public String consignee;	//收货人
	public String phone;
	public String provinceId;
	public String cityId;
	public String countyId;
	public String provinceName;
	public String cityName;
	public String countyName;
	public String postcode;	//邮编
	public String isDefault;	//是否默认地址

	@Override
	public boolean equals(Object o) {
		// Equal when identical or with the same addrId; an address without addrId equals only
		// itself.
		boolean rs = super.equals(o);
		if (!rs){
			if (o instanceof  RecieverAddressInfo) {
				rs = this.addrId != null && this.addrId.equals(((RecieverAddressInfo)o).addrId);
			}
		}
		return rs;
	}
}
