/*
 * Public-field holder with no behaviour: envelope fields and paging info around a list of nested
 * Data entries, each holding four string fields.
 */
package com.cyveno.android.yj.domain;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseInfoModel {
	public String	message;
	public String	tgt;
	public String	type;

	public ArrayList<Data>	data;
	public QueryPage		queryPage;

	//用户信息错误消息
	public List<String>	messageList;

	public static class Data
	{
		public String	backPic;
		public String	backResult;
		public String	backType;
		public String	advertiseId;
	}
}
