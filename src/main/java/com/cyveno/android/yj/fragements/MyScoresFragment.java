/*
 * Shows the user's points history: a header with total points and level, plus a list of point
 * changes. Every resume posts a fresh GetPointDetaiRequest, and pulls resend it with a larger
 * count. The answer is reshaped in place before binding. The level becomes display text, each date
 * keeps only its part before the first space, and each type becomes reason text plus a colon. The
 * header is then bound to its views and the rows go into a GeneralAdapter.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.adapter.GeneralAdapter;
import com.cyveno.android.yj.domain.UserPointInfo;
import com.cyveno.android.yj.domain.UserScoresModel;
import com.cyveno.android.yj.logic.GetPointDetaiRequest;
import com.cyveno.android.yj.logic.Request;

import org.json.JSONObject;

/**
 * 我的积分详情
 * Points history screen: a header with total points and level, plus a list of point changes.
 */
public class MyScoresFragment extends BaseFragment implements
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
	PullToRefreshListView integral_list;

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myself_integral;
	}

	@Override
	protected void initView(View layout) {
		integral_list = (PullToRefreshListView) layout
				.findViewById(R.id.integral_list);
		integral_list.setOnRefreshListener(this);
		super.initView(layout);
	}
	@Override
	public void onResume() {
		// Posted on every resume, so the points are reloaded each time the screen comes back.
		post(new GetPointDetaiRequest(this, getActivity(0)));
		super.onResume();
	}

	UserScoresModel model;

	@Override
	public void handleResponse(Request req, final int code, Object obj) {
		if (req instanceof GetPointDetaiRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				model = getGson().fromJson(obj.toString(),
						UserScoresModel.class);
				// The level code is replaced in the model itself by display text before binding.
				model.userHeadInfo.userLevel = YjApplication.getUserLevelText(model.userHeadInfo.userLevel);
				for(UserPointInfo up:model.getData()){
					// Keeps only the part before the first space, so a value "D T" shows as "D".
					up.useDate = up.useDate.split(" ")[0];
					up.useType = YjApplication.getScoreResonText(up.useType)+"：";
				}
				postOnUi(new Runnable() {
					@Override
					public void run() {
						// Fills the userPoint and userLevel views from the header bean. The row
						// adapter maps each item to useType, usePoint, remark and useDate, in that
						// order.
						loadFromBean(new int[] { R.id.userPoint, R.id.userLevel },model.userHeadInfo);
						integral_list.setAdapter(new GeneralAdapter<UserPointInfo>(MyScoresFragment.this.getActivity(0), model.getData(),
								R.layout.userscores_list_item, new int[] {
										R.id.useType, R.id.usePoint,
										R.id.remark, R.id.useDate }));
					}
				});
			}
			// Stops the pull spinner whether or not the answer succeeded.
			postOnUi(new Runnable() {
				@Override
				public void run() {
					integral_list.onRefreshComplete();
				}
			});
		} 
		super.handleResponse(req, code, obj);
	}
	@Override
	public void onPullDownToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		if(integral_list.getRefreshableView().getAdapter()!=null){			
			// Reads the row count from inside the HeaderViewListAdapter wrapper and asks for that
			// many again.
			post(new GetPointDetaiRequest(this, getActivity(0),((HeaderViewListAdapter) integral_list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount()));
		}else{
			// Nothing loaded yet: the first page, whose answer also ends the refresh.
			post(new GetPointDetaiRequest(this, getActivity(0)));
		}
	}

	@Override
	public void onPullUpToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		if(model!=null){
			// One page past the counted records: recordCount 12 and pageSize 10 give 1, so 20 is
			// passed.
			int pageIdx = model.getQueryPage().recordCount/model.getQueryPage().pageSize;
			post(new GetPointDetaiRequest(this, getActivity(0),model.getQueryPage().pageSize*(pageIdx+1)));
		}else{
			post(new GetPointDetaiRequest(this, getActivity(0)));
		}

	}
}
