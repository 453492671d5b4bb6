/*
 * Shows the user's favourite stories in a pull-to-refresh list and handles the story-list and
 * cancel-favourite responses. Each resume posts a MyStorysRequest. Its response replaces the
 * adapter with one built from the model's data list, or with an empty list plus an empty view, and
 * then stops the refresh spinner. Tapping a row stores that row's story under the application tag
 * "curr_story" and opens StoryDetailFragment. The model kept from the last response sizes the next
 * page requested on pull-up.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.adapter.MyFavorStorysAdapter;
import com.cyveno.android.yj.domain.MyStoryFavoritesInfo;
import com.cyveno.android.yj.domain.MyStoryFavoritesModel;
import com.cyveno.android.yj.logic.CancelFavoritesRequest;
import com.cyveno.android.yj.logic.MyStorysRequest;
import com.cyveno.android.yj.logic.Request;

import org.json.JSONObject;

import java.util.ArrayList;

public class CollectStoryFragment extends BaseFragment implements View.OnClickListener  ,PullToRefreshBase.OnRefreshListener2<ListView> {

	ImageView collectbaby_back;
	PullToRefreshListView listview;
	/**
	 * Last parsed story favourites response; null until the first one succeeds, and then
	 * onPullUpToRefresh falls back to the first page.
	 */
	MyStoryFavoritesModel model;
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myselfcollectstory;
	}

	protected void initView(final View layout) {
		listview = (PullToRefreshListView) layout.findViewById(R.id.collectstore_list);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row view carries its story under the R.string.curstory tag, and it is stored
				// before the detail screen is loaded.
				YjApplication.getInstance()
				.setTag("curr_story", arg1.getTag(R.string.curstory));
				CollectStoryFragment.this.loadFragment(StoryDetailFragment.class);
			}
		});
		super.initView(layout);
	}
	
	@Override
	public void onResume() {
		// The list is fetched again on every resume, so changes made elsewhere show when the
		// screen returns.
		post(new MyStorysRequest(this, getActivity(0)));
		super.onResume();
	}
	
	@Override
	public void handleResponse(Request req, int code, Object obj) {

		if(req instanceof MyStorysRequest){
			if(obj instanceof JSONObject&&isSuccess(obj)){
				model = getGson().fromJson(obj.toString(), MyStoryFavoritesModel.class);
				// A null data list empties the list and shows the empty view, whose button switches Main
				// to tab 0.
				if(model.getData()!=null){
					postOnUi(new Runnable() {
						
						@Override
						public void run() {
							MyFavorStorysAdapter sa = new MyFavorStorysAdapter(CollectStoryFragment.this, model.getData());
							listview.setAdapter(sa);
						}
					});
				}else{
					postOnUi(new Runnable() {
						
						@Override
						public void run() {
							listview.setAdapter(new MyFavorStorysAdapter(CollectStoryFragment.this, new ArrayList<MyStoryFavoritesInfo>()));
							layout.findViewById(R.id.shopping_kong).setVisibility(View.VISIBLE);
							layout.findViewById(R.id.shoppingcart_button).setOnClickListener( new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									Main.getInstance().selectTab(0);
								}
							});
						}
					});
				}
			}
			// Runs whether or not the response succeeded, so the spinner never stays visible.
			postOnUi(new Runnable() {
				
				@Override
				public void run() {
					CollectStoryFragment.this.listview.onRefreshComplete();
				}
			});
		}else if(req instanceof CancelFavoritesRequest){
			if(obj instanceof JSONObject&&isSuccess(obj)){
				showToast("取消收藏成功");
				// After a cancel the first page is fetched again to drop the removed story.
				post(new MyStorysRequest(this,getActivity(0)));
			}
		}
		// The base handler is called for every response type.
		super.handleResponse(req, code, obj);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Reloads the current number of rows, keeping the visible range the same; without an
		// adapter yet it loads the first page.
		if(listview.getRefreshableView().getAdapter()!=null)
		post(new MyStorysRequest(this, getActivity(0),((HeaderViewListAdapter) listview.getRefreshableView().getAdapter()).getWrappedAdapter().getCount()));
		else post(new MyStorysRequest(this, getActivity(0)));
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Requests one page past the counted records: recordCount 7, pageSize 5 gives a count of
		// 10. Without a loaded model it loads the first page.
		if(model==null){
			post(new MyStorysRequest(this, getActivity(0)));
			return;
		}
		int pageIdx = model.getQueryPage().recordCount/model.getQueryPage().pageSize;
		post(new MyStorysRequest(this, getActivity(0),(pageIdx+1)*model.getQueryPage().pageSize));
	}
	
}
