/*
 * Shows the store's goods in a pull-to-refresh grid and lets the user narrow them by a condition
 * picked from a popup list. Each resume posts a goods-list request and a condition request.
 * handleResponse tells the answers apart by request type, keeps the paging model, and refills the
 * shared arrayList on the UI thread before notifying the adapter. A picked condition sets
 * serachCode. From then on both pull gestures send filtered requests, and the code is handed to
 * the search screen through the application's tag map. Tapping a goods cell stores its tag and
 * opens the detail screen.
 */
package com.cyveno.android.yj.fragements;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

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
import com.cyveno.android.yj.logic.SearchConditionRequest;
import com.cyveno.android.yj.logic.ShowGoodRequest;
import com.cyveno.android.yj.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment extends BaseFragment implements OnClickListener,
		OnRefreshListener2<ScrollView> {

	/**
	 * Last successful list or filter answer; its query page supplies the recordCount and pageSize
	 * the pull-up uses.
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
	/**
	 * Flattened condition data: even indices hold the labels shown in the popup, odd indices the
	 * code sent with a filter request; null until the condition answer arrives.
	 */
	String[] conditions;
	/**
	 * Code of the picked condition, null until one is picked; once it is non-null, both pulls send
	 * filtered requests.
	 */
	String serachCode;

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_store;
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
				// The tapped cell's R.string.curstory tag goes into the application tag map under
				// "curr_goods" before the detail screen is loaded.
				YjApplication.getInstance().setTag("curr_goods",
						arg1.getTag(R.string.curstory));
				loadFragment(GoodsDetailFragment.class);
			}
		});

		store_shaixuan = (Button) layout.findViewById(R.id.store_shaixuan);
		store_shaixuan.setOnClickListener(this);
		layout.findViewById(R.id.store_sreach).setOnClickListener(this);
		inflater = LayoutInflater.from(getActivity(0));
		// The popup's content is inflated once here; its conditions ListView is filled later, when
		// the condition answer arrives.
		playout = inflater.inflate(R.layout.goocqyj_store_shaixuan, null);

		popupWindow = new PopupWindow(playout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// With a background set, the outside-touchable and focusable flags let a tap outside the
		// popup or the back key dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		super.initView(layout);
	}

	@Override
	public void onResume() {
		// Both requests are posted on every resume, so coming back to this screen reloads the
		// goods list and the conditions.
		GoodsListRequest gr = new GoodsListRequest(this, getActivity(0));
		post(gr);
		post(new SearchConditionRequest(this, getActivity(0)));
		super.onResume();
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if (req instanceof GoodsListRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				// model is replaced only on a successful list or filter response; the pull-up
				// handler reads its paging data and does nothing before one.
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
			// The spinner closes whether or not the answer succeeded, so a failed request does not
			// leave the pull stuck.
			postOnUi(new Runnable() {

				@Override
				public void run() {
					scrollContainer.onRefreshComplete();
				}
			});
		} else if (req instanceof SearchConditionRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				try {
					JSONObject condObj = ((JSONObject) obj)
							.getJSONObject("data");

					// flatten the "data" object into alternating label, code entries
					conditions = condObj.toString().replace("{", "")
							.replace("}", "").replace(":", ",")
							.replace("\"", "").split(",");

					// For data {"A":"1","B":"2"} the split gives [A, 1, B, 2], so the labels are A
					// and B, and picking position 1 reads conditions[3], which is "2".
					if (conditions != null && conditions.length != 0) {
						postOnUi(new Runnable() {
							public void run() {
								ListView lv = (ListView) playout
										.findViewById(R.id.conditions);
								List<String> labels = new ArrayList<String>();
								for (int i = 0; i < conditions.length; i += 2) {
									labels.add(conditions[i]);
								}
								// When getActivity(0) returns null, the list is left without a new
								// adapter or click handler.
								if (getActivity(0) != null) {
									lv.setAdapter(new ArrayAdapter<String>(
											getActivity(0),
											R.layout.item_view_layout, labels));
									lv.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {

											// The label at position p sits at index 2p, so its
											// code is at 2p + 1.
											serachCode = conditions[position * 2 + 1];

											ShowGoodRequest sr = new ShowGoodRequest(
													StoreFragment.this,
													getActivity(0), serachCode);
											post(sr);
											popupWindow.dismiss();

										}
									});
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (req instanceof ShowGoodRequest) {

			if (obj instanceof JSONObject && isSuccess(obj)) {
				// The filtered answer's paging replaces the plain list's, as the pulls then page it.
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
		switch (v.getId()) {
		case R.id.store_shaixuan:

			// The popup opens only after the condition answer has filled conditions, and it is
			// placed at the top just below the status bar.
			if (conditions != null && conditions.length != 0
					&& popupWindow != null) {
				popupWindow.setAnimationStyle(R.style.popupAnimation);
				popupWindow.showAtLocation(layout, Gravity.TOP, 0,
						Utils.getStatusBarHeight(getActivity(0)));
			}
			break;
		case R.id.store_detail_evaluate_buttom_shoucang:

			break;

		case R.id.store_sreach:
			// The picked condition code, or null, is handed to the search screen, which reads it
			// under "goodsOrderType".
			YjApplication.getInstance().setTag("goodsOrderType", serachCode);
			loadFragment(StoreSearchFragment.class);
			break;
		default:
			// Any other clicked view closes the popup.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Without a condition the plain list is requested with the grid's current item count; with
		// one, the filtered request is sent without a count.
		if (serachCode == null) {
			post(new GoodsListRequest(this, getActivity(0), storeAdapter
					.getCount()));
		} else {
			ShowGoodRequest sr = new ShowGoodRequest(StoreFragment.this,
					getActivity(0), serachCode);
			post(sr);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (model == null) {
			scrollContainer.onRefreshComplete();
			return;
		}
		// pageIdx counts the whole pages in recordCount, and the request carries the next multiple
		// of pageSize above it: recordCount 25 with pageSize 10 gives pageIdx 2 and asks for 30,
		// and so does recordCount 20.
		int pageIdx = model.getQueryPage().recordCount
				/ model.getQueryPage().pageSize;
		if (serachCode == null) {
			post(new GoodsListRequest(this, getActivity(0), (pageIdx + 1)
					* model.getQueryPage().pageSize));
		} else {
			ShowGoodRequest sr = new ShowGoodRequest(StoreFragment.this,
					getActivity(0), serachCode, (pageIdx + 1)
							* model.getQueryPage().pageSize);
			post(sr);
		}
	}

}
