/*
 * One reply to a story: id, content, time, replyPid and the replier's UserHeadInfo.
 */
package com.cyveno.android.yj.domain;

public class StoryReplyInfo {

	public String			replyId;			//回复Id
	public String			replyContent;			//回复内容
	public String			replyTime;
	public String			replyPid;
	public UserHeadInfo		userHeadInfo;


}
