package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * One story: its blocks, its goods, its latest replies, its author and the favourite flag.
 */
public class StoryDetailModel {
	public int		type;
	public String	message;
	public Data		data;

	public Data getData() {
		return data;
	}

	public static class Data {
		public String					storyTitle;
		public String					storyPic;
		public String					isFavoriteOrNot;	// "1" 已收藏
		public UserHeadInfo				userHeadInfo;		// 作者（商家）
		public List<StoryDetailInfo>	storyDetailInfoList;
		/**
		 * The same GoodsHeadInfo type StoryGoodsAdapter takes, so this list can feed its grid
		 * directly.
		 */
		public List<GoodsHeadInfo>		goodsHeadInfos;
		public List<StoryReplyInfo>		storyReplyInfos;
	}
}
