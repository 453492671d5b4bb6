package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * Story list of the home page; each Data is one story with its author and favourite flag.
 */
public class HomeModel {
	public int			type;
	public String		message;
	public List<Data>	data;
	/**
	 * Paging state for the same page as data.
	 */
	public QueryPage	queryPage;

	public List<Data> getData() {
		return data;
	}

	public QueryPage getQueryPage() {
		return queryPage;
	}

	public static class Data {
		public String		storyId;
		public String		storyTitle;
		public String		storyPic;
		public String		storyContent;
		public String		releaseTime;		// yyyy-MM-dd HH:mm:ss
		/**
		 * Long rather than long, so it is null when absent; check before unboxing.
		 */
		public Long			viewNumber;			// 浏览数
		public String		isFavoriteOrNot;	// "1" 已收藏
		public UserHeadInfo	userHeadInfo;

		public String getStoryId() {
			return storyId;
		}

		public String getStoryTitle() {
			return storyTitle;
		}

		public String getStoryPic() {
			return storyPic;
		}

		public String getStoryContent() {
			return storyContent;
		}

		public String getReleaseTime() {
			return releaseTime;
		}

		public Long getViewNumber() {
			return viewNumber;
		}

		public String getIsFavoriteOrNot() {
			return isFavoriteOrNot;
		}

		/**
		 * The only setter; use the same "1" convention as the field.
		 */
		public void setIsFavoriteOrNot(String isFavoriteOrNot) {
			this.isFavoriteOrNot = isFavoriteOrNot;
		}

		public UserHeadInfo getUserHeadInfo() {
			return userHeadInfo;
		}
	}
}
