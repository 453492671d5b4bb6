/*
 * Searches the user's orders by keyword within the filter taken from the "currOrderFilter" tag, in
 * a pull-to-refresh list. Tapping a row stores its order id and opens the order detail. Order-list
 * answers rebuild the adapter or switch to the empty view. A union payment answer stores the order
 * data in tags and starts UnionPay. Any other successful response shows a toast and repeats the
 * last search.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.adapter.AllOrdersAdapter;
import com.cyveno.android.yj.domain.OrderDetailBean;
import com.cyveno.android.yj.domain.OrderListModel;
import com.cyveno.android.yj.logic.GetUnionTnRequest;
import com.cyveno.android.yj.logic.OrderListRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.util.Utils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAllordersSearchFragment extends BaseFragment implements
		View.OnClickListener,
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.allorders_title_sreach) {
			// The keyword is kept in a field so that refreshes and repeats after other actions use
			// the same search.
			keyword = ((TextView) layout.findViewById(R.id.allorders_title_name)).getText()
					.toString();
			OrderListRequest or = new OrderListRequest(this, getActivity(0),filter, keyword);
			post(or);
		} else if (v.getId() == R.id.shoppingcart_button) {
			// Switches the main activity to tab 1.
			Main.getInstance().selectTab(1);
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_myselfallorders_search;
	}

	PullToRefreshListView listview;
	OrderListModel model;
	AllOrdersAdapter ordersAdapter;
	ImageView allorders_title_back;
	String filter;
	String keyword;

	@Override
	protected void initView(View layout) {
		listview = (PullToRefreshListView) layout
				.findViewById(R.id.allorders_title_list);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each row view's tag holds its OrderDetailBean, and its order id is passed to the
				// detail screen through the "currOrderId" tag.
				OrderDetailBean ob = (OrderDetailBean) arg1.getTag();
				YjApplication.getInstance()
						.setTag("currOrderId", ob.orderId);
				loadFragment(OrderDetailFragment.class);
			}
		});
		layout.findViewById(R.id.allorders_title_sreach).setOnClickListener(this);
		layout.findViewById(R.id.shoppingcart_button).setOnClickListener(this);
		super.initView(layout);
	}
	
	@Override
	public void onResume() {
		// The filter is read again on each resume, so a filter changed elsewhere applies to the
		// next search.
		filter = (String) YjApplication.getInstance().getTag("currOrderFilter");
		super.onResume();
	}
	

	@Override
	public void handleResponse(Request req, final int code, Object obj) {
		if (req instanceof OrderListRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				OrderListModel amodel = getGson().fromJson(obj.toString(),
						OrderListModel.class);
				// An answer with no data or no order list keeps the earlier model instead of
				// replacing it.
				if(amodel.getData()!=null&&amodel.getData().orderDetailBeanList!=null){
					model = amodel;
					postOnUi(new Runnable() {
						@Override
						public void run() {
							ordersAdapter = new AllOrdersAdapter(
									MyAllordersSearchFragment.this,
									model.getData().orderDetailBeanList);
							listview.setAdapter(ordersAdapter);
							layout.findViewById(R.id.shopping_kong).setVisibility(View.GONE);
							Utils.setListViewHeightBasedOnChildren(listview.getRefreshableView(),0);	
						}
					});
				}else{
					
					// Shows the empty-state view when no earlier search had results, on the UI
					// thread.
					postOnUi(new Runnable() {
						@Override
						public void run() {
							if(model==null||model.getData().orderDetailBeanList.size()==0){
								layout.findViewById(R.id.shopping_kong).setVisibility(View.VISIBLE);
							}else{
								layout.findViewById(R.id.shopping_kong).setVisibility(View.GONE);
							}
						}
					});
					
					// Empties the rows still shown from an earlier search by clearing the list
					// that the adapter reads.
					if (ordersAdapter != null) {
						postOnUi(new Runnable() {
							@Override
							public void run() {
								model.getData().orderDetailBeanList.clear();
								ordersAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			} else {
				// A failed or non-JSON answer shows the empty view but keeps any rows already
				// shown.
				postOnUi(new Runnable() {
					@Override
					public void run() {
						layout.findViewById(R.id.shopping_kong).setVisibility(View.VISIBLE);
					}
				});
			}
			// The refresh spinner stops after every order-list answer, success or not.
			postOnUi(new Runnable() {
				@Override
				public void run() {
					listview.onRefreshComplete();
				}
			});
		} else if (req instanceof GetUnionTnRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				try {
					// The order id, order type and transaction time are kept in tags for code that
					// runs after payment. The tn value from the answer starts the UnionPay
					// payment.
					YjApplication.getInstance().setTag("payOrderId",req.getParameters("orderId"));
					String tn = ((JSONObject)obj).getJSONObject("data").getString("tn");
					String orderType = ((JSONObject)obj).getJSONObject("data").getString("orderType");
					String txnTime = ((JSONObject)obj).getJSONObject("data").getString("txnTime");
					YjApplication.getInstance().setTag("pay_orderType",orderType);
					YjApplication.getInstance().setTag("pay_txnTime",txnTime);
					UPPayAssistEx.startPayByJAR(getActivity(0), PayActivity.class, null, null,tn, "00");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Any other request that reaches this screen and succeeds shows a toast, then repeats
			// the current search so the list reflects the change.
			if (obj instanceof JSONObject && isSuccess(obj)) {
				showToast("操作成功");
				OrderListRequest or = new OrderListRequest(this, getActivity(0),filter, keyword);
				post(or);
			}
		}
		super.handleResponse(req, code, obj);
	}

	@Override
	public void onPullDownToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		if(listview.getRefreshableView().getAdapter()!=null){			
			// The refreshable list's adapter is a HeaderViewListAdapter, so the real row count is
			// read from the adapter it wraps. That count is requested again.
			post(new OrderListRequest(this, getActivity(0), filter, keyword,((HeaderViewListAdapter) listview.getRefreshableView().getAdapter()).getWrappedAdapter().getCount()));
		}else{
			// No rows yet: the search is asked again, and its answer ends the refresh.
			post(new OrderListRequest(this, getActivity(0), filter, keyword));
		}
	}

	@Override
	public void onPullUpToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		if(model!=null){
			// Asks for one page beyond the records counted so far. recordCount 45 with pageSize 20
			// gives 2, and 60 is passed.
			int pageIdx = model.getQueryPage().recordCount/model.getQueryPage().pageSize;
			post(new OrderListRequest(this, getActivity(0), filter, keyword,model.getQueryPage().pageSize*(pageIdx+1)));
		}else{
			post(new OrderListRequest(this, getActivity(0), filter, keyword));
		}
	}
}
