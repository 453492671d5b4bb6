/*
 * Public-field holder pairing a favorite record with its StoryHeadInfo.
 */
package com.cyveno.android.yj.domain;

public class MyStoryFavoritesInfo {

	public StoryHeadInfo	storyHeadInfo;
	public String			favoritesId;
	public String			type;
	public String			userId;
}
