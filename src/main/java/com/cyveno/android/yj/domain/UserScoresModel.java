package com.cyveno.android.yj.domain;

import java.util.List;

/**
 * One page of the user's point records, with the user's point total and level in userHeadInfo.
 */
public class UserScoresModel {
	public int					type;
	public String				message;
	/**
	 * Sits at the top level beside data, not inside it.
	 */
	public UserHeadInfo			userHeadInfo;
	public List<UserPointInfo>	data;
	public QueryPage			queryPage;

	public List<UserPointInfo> getData() {
		return data;
	}

	public QueryPage getQueryPage() {
		return queryPage;
	}
}
