/*
 * Public-field holder for a story summary with view and link counts, one detail block's fields and
 * the author's UserHeadInfo.
 */
package com.cyveno.android.yj.domain;

public class StoryHeadInfo {
	public String	storyId;
	public String	storyTitle;
	public String	storyPic;
	public String	storyContent;
	public String	sort;
	public String	releaseTime;
	public Long	    viewNumber;
	public Long	    linkNumber;
	public String	storyDetailId;
	public String	detailType;
	public String	detailContent;
	public UserHeadInfo userHeadInfo;
	public String	userId;
}
