/*
 * One content block of a story; sort is a primitive int, so it stays 0 if never set.
 */
package com.cyveno.android.yj.domain;

public class StoryDetailInfo {

	//		"detailType":"D",
	//				"detailContent":"用户",
	//				"sort":1

	public String	detailType;
	public String	detailContent;
	public int		sort;
	public String	storyDetailId;
}
