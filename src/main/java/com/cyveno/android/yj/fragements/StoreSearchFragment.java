/*
 * Runs keyword searches over goods, using an order type read from the application's tag map, and
 * shows the answers in a pull-to-refresh grid. A search is posted by the search button, by a
 * resume with text in the keyword field, and by either pull gesture. Each posts a keyword request
 * or, when the field is empty, the plain goods list. handleResponse treats both answers alike,
 * saving model and refilling the grid on the UI thread. The searched flag and model decide whether
 * a pull sends anything, and each pull asks for the page after the one that model's record count
 * reaches.
 */
package com.cyveno.android.yj.fragements;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.adapter.StoreGoodsAdapter;
import com.cyveno.android.yj.domain.GoodsHeadInfo;
import com.cyveno.android.yj.domain.StoreModel;
import com.cyveno.android.yj.logic.GoodsListRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.ShowGoodRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Keyword search screen sharing the store grid; the order type is taken from the store screen, and
 * paging is ignored until a search has been answered.
 */
public class StoreSearchFragment extends BaseFragment implements
		OnClickListener,OnRefreshListener2<ScrollView> {

	/**
	 * Last successful answer of either kind; its query page holds the recordCount and pageSize the
	 * pulls use.
	 */
	StoreModel model;
	GridView gridview;
	PopupWindow popupWindow;

	ArrayList<GoodsHeadInfo> arrayList;
	StoreGoodsAdapter storeAdapter;
	ImageView store_back;
	Button store_shaixuan;
	LayoutInflater inflater;
	View playout;// 筛选页面
	int residualWidth;
	PullToRefreshScrollView scrollContainer;
	String[] conditions;
	/**
	 * Order type read from the tag "goodsOrderType" on each resume; an empty string when the store
	 * screen set none.
	 */
	String goodsOrderType;
	/**
	 * Set once a search is posted from a resume or the button; together with a non-null model, it
	 * lets the pulls send requests.
	 */
	boolean searched;

	@Override
	public int getLayoutRes() {
		return R.layout.store_search_fragment;
	}

	@Override
	public void onResume() {
		goodsOrderType = (String) YjApplication.getInstance().getTag(
				"goodsOrderType");
		if (goodsOrderType == null) {
			goodsOrderType = "";
		}
		// A non-empty keyword field at resume reruns the search with the freshly read order type
		// and marks the screen as searched.
		String key = ((TextView) layout.findViewById(R.id.keywords)).getText()
				.toString();
		if (!TextUtils.isEmpty(key)) {
			ShowGoodRequest sr = new ShowGoodRequest(this, getActivity(0), key,
					goodsOrderType);
			post(sr);
			searched = true;
		}
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		((TextView) layout.findViewById(R.id.keywords)).setText("");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initView(View layout) {
		gridview = (GridView) layout.findViewById(R.id.grid_view);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		scrollContainer = (PullToRefreshScrollView) layout
				.findViewById(R.id.scrollContainer);
		scrollContainer.setOnRefreshListener(this);
		arrayList = new ArrayList<GoodsHeadInfo>();
		storeAdapter = new StoreGoodsAdapter(getActivity(0), arrayList);
		gridview.setAdapter(storeAdapter);

		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				YjApplication.getInstance().setTag("curr_goods",
						arg1.getTag(R.string.curstory));
				loadFragment(GoodsDetailFragment.class);
			}
		});

		layout.findViewById(R.id.store_sreach).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The button marks the screen as searched even when the field is empty; in
						// that case it loads the plain goods list, which the pulls then page as
						// well.
						searched = true;
						String key = ((TextView) layout
								.findViewById(R.id.keywords)).getText()
								.toString();
						if (!TextUtils.isEmpty(key)) {
							ShowGoodRequest sr = new ShowGoodRequest(
									StoreSearchFragment.this, getActivity(0),
									key, goodsOrderType);
							post(sr);
						} else {
							GoodsListRequest gr = new GoodsListRequest(
									StoreSearchFragment.this, getActivity(0));
							post(gr);
						}
					}
				});
		super.initView(layout);
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if (req instanceof ShowGoodRequest) {

			if (obj instanceof JSONObject && isSuccess(obj)) {
				model = getGson().fromJson(obj.toString(), StoreModel.class);
				final StoreModel answer = model;
				postOnUi(new Runnable() {

					@Override
					public void run() {
						// The grid's list changes on the UI thread, where the grid reads it.
						arrayList.clear();
						if (answer.getData() != null) {
							arrayList.addAll(answer.getData());
						}
						storeAdapter.notifyDataSetChanged();
					}
				});
			}
			// The pull spinner closes after every answer, successful or not.
			postOnUi(new Runnable() {

				@Override
				public void run() {
					scrollContainer.onRefreshComplete();
				}
			});
		} else if (req instanceof GoodsListRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				// Both this and the keyword answer set model, whose paging both pull handlers read.
				model = getGson().fromJson(obj.toString(), StoreModel.class);
				final StoreModel answer = model;
				postOnUi(new Runnable() {

					@Override
					public void run() {
						// The grid's list changes on the UI thread, where the grid reads it.
						arrayList.clear();
						if (answer.getData() != null) {
							arrayList.addAll(answer.getData());
						}
						storeAdapter.notifyDataSetChanged();

					}
				});
			}
			postOnUi(new Runnable() {

				@Override
				public void run() {
					scrollContainer.onRefreshComplete();
				}
			});
		}
		super.handleResponse(req, code, obj);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pulling down sends the same next-page request as pulling up, rather than reloading the
		// current results.
		if (!searched || model == null) {
			scrollContainer.onRefreshComplete();
		} else {
			// The next page follows from the last answer: recordCount 25 and pageSize 10 give
			// pageIdx 2, which is incremented to 3, so 30 is requested.
			int pageIdx = model.getQueryPage().recordCount
					/ model.getQueryPage().pageSize;

			// The keyword is read from the field at pull time, so the text in the field now, not
			// the last searched text, is what gets paged.
			String key = ((TextView) layout
					.findViewById(R.id.keywords)).getText().toString();
			if (!TextUtils.isEmpty(key)) {
				ShowGoodRequest sr = new ShowGoodRequest(
						StoreSearchFragment.this, getActivity(0), key,
						goodsOrderType, model.getQueryPage().pageSize
								* (++pageIdx));
				post(sr);
			} else {
				// An empty field pages the plain goods list with the same count.
				GoodsListRequest gr = new GoodsListRequest(
						StoreSearchFragment.this, getActivity(0),
						model.getQueryPage().pageSize * (++pageIdx));
				post(gr);
			}
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Before any search is answered there is nothing to page through, so the pull just closes
		// its spinner. As the pull down, a pull up asks for the next page.
		if (!searched || model == null) {
			scrollContainer.onRefreshComplete();
		} else {
			int pageIdx = model.getQueryPage().recordCount
					/ model.getQueryPage().pageSize;
			// Same count rule as the pull down, (recordCount / pageSize + 1) * pageSize, so
			// recordCount 20 with pageSize 10 asks for 30.
			String key = ((TextView) layout
					.findViewById(R.id.keywords)).getText().toString();
			if (!TextUtils.isEmpty(key)) {
				ShowGoodRequest sr = new ShowGoodRequest(
						StoreSearchFragment.this, getActivity(0), key,
						goodsOrderType, model.getQueryPage().pageSize * (++pageIdx));
				post(sr);
			} else {
				GoodsListRequest gr = new GoodsListRequest(
						StoreSearchFragment.this, getActivity(0),
						model.getQueryPage().pageSize * (++pageIdx));
				post(gr);
			}
		}
	}

}
