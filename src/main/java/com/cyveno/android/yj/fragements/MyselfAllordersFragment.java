/*
 * Shows the user's orders in a pull-to-refresh list, filtered by the status string in the
 * application tag "currOrderFilter". onResume sets the title from that filter and posts an
 * OrderListRequest. handleResponse parses the reply into model and, on the UI thread, installs a
 * fresh AllOrdersAdapter, toggles the empty-state view and ends the refresh. The same handler
 * stores the ListCodeRequest reply in YjApplication.codePair, starts a UnionPay payment from a
 * returned transaction number, and after a receipt confirmation switches to the
 * awaiting-evaluation filter and reloads. Pull gestures repost the list request with a size taken
 * from the adapter or the last model.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.adapter.AllOrdersAdapter;
import com.cyveno.android.yj.domain.OrderDetailBean;
import com.cyveno.android.yj.domain.OrderListModel;
import com.cyveno.android.yj.logic.ConfireReceiptRequest;
import com.cyveno.android.yj.logic.GetUnionTnRequest;
import com.cyveno.android.yj.logic.ListCodeRequest;
import com.cyveno.android.yj.logic.OrderListRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.util.Utils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyselfAllordersFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	ImageView allorders_title_back;

	@Override
	public void onClick(View v) {
		// The search icon opens the order search screen; the cart button switches the main
		// activity to tab index 1.
		if (v.getId() == R.id.allorders_title_sreach) {
			loadFragment(MyAllordersSearchFragment.class);
		} else if (v.getId()==R.id.shoppingcart_button) {
			Main.getInstance().selectTab(1);
		}

	}

	@Override
	public int getLayoutRes() {

		return R.layout.goocqyj_myselfallorders;
	}
	/**
	 * Set in initView and read by the response and pull callbacks, so those callbacks need
	 * initView to have run first.
	 */
	PullToRefreshListView listview;
	@Override
	protected void initView(View layout) {
		listview = (PullToRefreshListView) layout.findViewById(R.id.allorders_title_list);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's tag must hold its OrderDetailBean, or this throws. The order id
				// reaches OrderDetailFragment through the application tag "currOrderId", not
				// through fragment arguments.
				OrderDetailBean ob = (OrderDetailBean) view.getTag();
				YjApplication.getInstance().setTag("currOrderId", ob.orderId);
				loadFragment(OrderDetailFragment.class);
			}
		});
		layout.findViewById(R.id.allorders_title_sreach).setOnClickListener(this);
		layout.findViewById(R.id.shoppingcart_button).setOnClickListener(this);
		super.initView(layout);
	}
	/**
	 * Status filter sent with every list request. Null means all orders, and a successful receipt
	 * confirmation rewrites it.
	 */
	String filter = null;
	@Override
	public void onResume() {
		// The code table is requested only while codePair is still null; the ListCodeRequest
		// branch of handleResponse fills it.
		if (YjApplication.codePair == null) {
			post(new ListCodeRequest(this, getActivity(0)));
		}
		// Re-read on each resume, so a filter stored by another screen takes effect on return. A
		// null or unrecognised value gets the all-orders title.
		filter = (String) YjApplication.getInstance().getTag("currOrderFilter");
		if ("WAITING_FOR_SENT".equals(filter)) {
			((TextView) layout.findViewById(R.id.allorders_title_name)).setText("待发货订单");
		}else if ("WAITING_FOR_RECEIVING".equals(filter)) {
			((TextView) layout.findViewById(R.id.allorders_title_name)).setText("待收货订单");
			
		}else if ("WAITING_FOR_PAY".equals(filter)) {
			((TextView) layout.findViewById(R.id.allorders_title_name)).setText("待支付订单");
			
		}else if ("WAITING_FOR_EVALUATE".equals(filter)) {
			((TextView) layout.findViewById(R.id.allorders_title_name)).setText("待评价订单");
			
		}else if ("REFUND".equals(filter)) {
			((TextView) layout.findViewById(R.id.allorders_title_name)).setText("待退款订单");
			
		}else{
			((TextView) layout.findViewById(R.id.allorders_title_name)).setText("全部订单");
		}
		// Each resume reloads with the four-argument form, the same one the pull callbacks fall
		// back to when no row count can be derived.
		OrderListRequest request = new OrderListRequest(this, getActivity(0), filter, null);
		post(request);
		super.onResume();
	}

	/**
	 * Last successfully parsed list reply. It stays null until the first one arrives, and
	 * onPullUpToRefresh reads it for paging.
	 */
	OrderListModel model;
	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if (req instanceof OrderListRequest) {
			if (obj instanceof JSONObject&&isSuccess(obj)) {
				// UI work here goes through postOnUi, and the runnables read this field when they
				// run, so a later reply can replace it before an earlier runnable executes.
				model = getGson().fromJson(obj.toString(), OrderListModel.class);
				if (model.getData()!=null&&model.getData().orderDetailBeanList!=null) {

					// A zero-length list shows the shopping_kong placeholder. Each reply replaces
					// the adapter instead of updating the old one.
					postOnUi(new Runnable() {
						public void run() {
							if (model.getData().orderDetailBeanList.size()==0) {
								layout.findViewById(R.id.shopping_kong).setVisibility(View.VISIBLE);
							}else{
								layout.findViewById(R.id.shopping_kong).setVisibility(View.GONE);
							}
							AllOrdersAdapter adapter = new AllOrdersAdapter(MyselfAllordersFragment.this, model.getData().orderDetailBeanList);
							listview.setAdapter(adapter);
							// The list height is recomputed after every adapter swap.
							Utils.setListViewHeightBasedOnChildren(listview,500);
						}
					});
					
				}else{
					// A reply without data or without a list is shown as empty: an empty adapter
					// plus the placeholder.
					postOnUi(new Runnable() {
						public void run() {
							listview.setAdapter(new AllOrdersAdapter(MyselfAllordersFragment.this, new ArrayList<OrderDetailBean>()));
							layout.findViewById(R.id.shopping_kong).setVisibility(View.VISIBLE);
						}
					});
				}
			}
			// Runs whether or not the list request succeeded, so the pull indicator always stops.
			postOnUi(new Runnable() {
				public void run() {
					listview.onRefreshComplete();
				}
			});
		} else if(req instanceof ListCodeRequest){
			if (obj instanceof JSONObject&&isSuccess(obj)) {
				try {
					// On a malformed reply codePair stays null, and the next onResume requests the
					// code table again.
					YjApplication.codePair = ((JSONObject) obj).getJSONObject("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if (req instanceof GetUnionTnRequest) {
			if (obj instanceof JSONObject&&isSuccess(obj)) {
				try {
					// The order id comes from the request's own parameters and is stored before
					// the reply is parsed. If "tn", "orderType" or "txnTime" is missing, the
					// exception skips the payment launch, but payOrderId stays set.
					YjApplication.getInstance().setTag("payOrderId", req.getParameters("orderId"));
					String tn  = ((JSONObject) obj).getJSONObject("data").getString("tn");
					String orderType  = ((JSONObject) obj).getJSONObject("data").getString("orderType");
					String txnTime  = ((JSONObject) obj).getJSONObject("data").getString("txnTime");
					YjApplication.getInstance().setTag("pay_orderType", orderType);
					YjApplication.getInstance().setTag("pay_txnTime", txnTime);
					UPPayAssistEx.startPayByJAR(getActivity(0), PayActivity.class, null, null,tn, "00");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(req instanceof ConfireReceiptRequest){
			if (obj instanceof JSONObject&&isSuccess(obj)) {
				// The filter is changed both locally and in the app tag, so the next onResume
				// keeps the awaiting-evaluation view. Then the list reloads and the title updates
				// on the UI thread.
				filter ="WAITING_FOR_EVALUATE";
				YjApplication.getInstance().setTag("currOrderFilter","WAITING_FOR_EVALUATE");
				OrderListRequest request = new OrderListRequest(this, getActivity(0), filter, null);
				post(request);
				postOnUi(new Runnable() {
					public void run() {
						((TextView) layout.findViewById(R.id.allorders_title_name)).setText("待评价订单");
					}
				});
			}
		}else{
			// Any other request type that succeeds gets a generic toast and a reload under the
			// current filter.
			if (obj instanceof JSONObject&&isSuccess(obj)) {
				showToast("操作成功");
				OrderListRequest request = new OrderListRequest(this, getActivity(0), filter, null);
				post(request);
			}
		}
		// The base class sees every response after the branch above has handled it.
		super.handleResponse(req, code, obj);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down refetches as many rows as are currently shown; before the first load has set
		// an adapter it asks for the first page.
		if (listview.getRefreshableView().getAdapter()!=null) {
			// The list view wraps the adapter it was given in a HeaderViewListAdapter, so the cast
			// unwraps it and the count includes only order rows.
			post(new OrderListRequest(this, getActivity(0), filter, null,((HeaderViewListAdapter) listview.getRefreshableView().getAdapter()).getWrappedAdapter().getCount()));
		} else {
			post(new OrderListRequest(this, getActivity(0), filter, null));
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up asks for one more page than recordCount covers. For example, recordCount 25
			// and pageSize 10 give pageIdx 2, which requests 30 rows. Before any list response
			// has set model it asks for the first page.
			if (model == null) {
				post(new OrderListRequest(this, getActivity(0), filter, null));
				return;
			}
			// Integer division floors the quotient, and pageSize must be non-zero here.
			int pageIdx = model.getQueryPage().recordCount/model.getQueryPage().pageSize;
			post(new OrderListRequest(this, getActivity(0), filter, null,model.getQueryPage().pageSize*(pageIdx+1)));
	}

}
