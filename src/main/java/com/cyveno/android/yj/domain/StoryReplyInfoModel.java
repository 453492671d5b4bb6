package com.cyveno.android.yj.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply list envelope. The sample nests replies under replyHeadInfo, while this class expects a
 * flat data array, and author fields come via userHeadInfo.
 */
public class StoryReplyInfoModel {
	public String	message;
	public String	tgt;
	public String	type;

	public ArrayList<Data>	data;
	public QueryPage		queryPage;
	//用户信息错误消息
	public List<String>	messageList;

	public static class Data
	{
		public String			storyId;
		public String			replyId;		//回复id
		public String			replyContent;		//回复内容
		public String			replyTime;
		public String			replyPid;
		public String			userId;
		public UserHeadInfo	userHeadInfo;
	}

//	"data":
//		{"storyId":"a46c59e0f2884e07a3c1c4",
//	"replyHeadInfo":
//		[{
//			"storyId":"0c377cee98394272835db3291da249c3",
//				"replyId":"904319a1a5f94d95a122b3e9c9d8c431",
//				"replyContent":"123",
//				"replyTime": "20150903",
//				"replyPid":"dos-dcme-123",
//				"userId": "0d665045-be34-4e1d-9992-d84d81dd5be5",
//				"replyIcon": "c_large/iOS/c0a8d79d4f5f46fdadd4b8ddf774d5f3.JPEG",
//				"userLevel": "Lv1" ,
//				"nickName": "Admin",
//				"replyAdd": "DCME-123"
//	} ]
//	}

}
