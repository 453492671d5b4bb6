/*
 * Story summary for listings; unlike StoryHeadInfo it holds the release time as a Date.
 */
package com.cyveno.android.yj.domain;

import java.util.Date;

public class StorysHeadInfo {

	public String storyId;
	public String storyTitle;
	public String storyPic;
	public String storyContent;
	public Date releasTime;
	public Long viewNumber;
	public String isFavoriteOrNot;

}
