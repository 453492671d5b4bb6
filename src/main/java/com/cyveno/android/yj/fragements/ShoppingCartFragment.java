/*
 * Shows the user's cart as a pull-to-refresh list of order groups, each holding goods items, and
 * keeps that list, the select-all box and the total price in step with server replies. Every
 * resume and every pull posts a ShowCartRequest, and its reply either refills obs, the same list
 * the adapter holds, or swaps in the empty-cart panel. Delete and checkout both gather the cart id
 * of every goods item in the selected groups and post one request for all of them. A successful
 * checkout reply is parked in the application under "jieshuanList" before OrderConfirmFragment
 * opens. Replies to UpdateGoodsOneRequest change one item's count, its two number views and the
 * total, and every view change made for a reply goes through postOnUi.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.adapter.MyCartAdapter;
import com.cyveno.android.yj.domain.GoodsBean;
import com.cyveno.android.yj.domain.JieshuanOrderModel;
import com.cyveno.android.yj.domain.OrderCartBean;
import com.cyveno.android.yj.domain.ShoppingCartModel;
import com.cyveno.android.yj.logic.DeleteCartRequest;
import com.cyveno.android.yj.logic.JieshuanRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.ShowCartRequest;
import com.cyveno.android.yj.logic.UpdateGoodsOneRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物车
 * Cart screen: loads the cart on every resume, lets the user delete or check out the selected
 * groups, and keeps counts and totals in step with the server's replies.
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	Button shoppingcart_button;
	PullToRefreshListView listview;
	MyCartAdapter adapter;
	/**
	 * Cart groups shown by the list; the same instance is handed to the adapter, so it is changed
	 * in place and never replaced.
	 */
	List<OrderCartBean> obs;
	/**
	 * Last successful cart reply; onPullUpToRefresh reads its paging info from here.
	 */
	ShoppingCartModel model;
	/**
	 * Last successful checkout reply, handed on to the confirm screen through the application tag.
	 */
	JieshuanOrderModel cm;

	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_shoppingcart;
	}

	@Override
	protected void initView(final View layout) {
		listview = (PullToRefreshListView) layout.findViewById(R.id.allorders_title_list);
		layout.findViewById(R.id.deleteAll).setOnClickListener(this);
		obs = new ArrayList<OrderCartBean>();
		// Besides obs, the adapter is given the select-all box and the total-price label.
		adapter = new MyCartAdapter(this, obs, (CheckBox) layout.findViewById(R.id.selectedAll), (TextView) layout.findViewById(R.id.listitem_content_allprice_number));
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		shoppingcart_button = (Button) layout.findViewById(R.id.shoppingcart_button);
		shoppingcart_button.setOnClickListener(this);
		layout.findViewById(R.id.jieshuan).setOnClickListener(this);
		((CheckBox) layout.findViewById(R.id.selectedAll)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (adapter != null) {
					adapter.selectAll(isChecked);
				}
			}
		});
		// After 100 ms the select-all box is unticked; if it was ticked, the listener above then
		// calls adapter.selectAll(false).
		layout.postDelayed(new Runnable() {
			public void run() {
				((CheckBox) layout.findViewById(R.id.selectedAll)).setChecked(false);
			}
		}, 100);
		// The back button and its divider are shown only when the previous fragment is none of
		// HomeFragment, ShoppingCartFragment or MySelfFragment.
		if (!(Main.getInstance().getLastFrag() instanceof HomeFragment)
				&& !(Main.getInstance().getLastFrag() instanceof ShoppingCartFragment) && !(Main.getInstance().getLastFrag() instanceof MySelfFragment)) {
			layout.findViewById(R.id.back).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.allorders_title_xian).setVisibility(View.VISIBLE);
		}
		layout.findViewById(R.id.shoppingcart_button).setOnClickListener(this);
		super.initView(layout);
	}

	@Override
	public void onResume() {
		// The cart is reloaded on every resume, not only on first creation; the reply is handled
		// in handleResponse.
		post(new ShowCartRequest(this, getActivity(0)));
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoppingcart_button:
			// Switches the main activity to tab index 1.
			Main.getInstance().selectTab(1);
			break;
		case R.id.deleteAll: {
			List<OrderCartBean> lst = adapter.getSelectedItems();
			if (lst.size() == 0) {
				showToast("请选择要删除的商品");
				return;
			}
			// One id per goods item, not per group: a selected group holding 3 items adds 3 ids.
			List<String> orderGoodsCartIdList = new ArrayList<String>();
			for (OrderCartBean ob : lst) {
				for (GoodsBean gb : ob.goodsBeanList) {
					orderGoodsCartIdList.add(gb.orderCartId);
				}
			}
			DeleteCartRequest dr = new DeleteCartRequest(this, getActivity(0), orderGoodsCartIdList);
			post(dr);
		}
			break;
		case R.id.jieshuan:
			if (adapter != null) {
				List<OrderCartBean> lst = adapter.getSelectedItems();
				if (lst.size() == 0) {
					showToast("请选择商品");
					return;
				}
				// Ids are gathered just as for delete; the checkout reply is handled in the
				// JieshuanRequest branch of handleResponse.
				List<String> orderGoodsCartIdList = new ArrayList<String>();
				for (OrderCartBean ob : lst) {
					for (GoodsBean gb : ob.goodsBeanList) {
						orderGoodsCartIdList.add(gb.orderCartId);
					}
				}
				JieshuanRequest jr = new JieshuanRequest(this, getActivity(0), orderGoodsCartIdList);
				post(jr);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {
		if (req instanceof ShowCartRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				// Kept in the field, as pull-up paging reads getQueryPage() from it later.
				model = getGson().fromJson(obj.toString(), ShoppingCartModel.class);
				if (model.getData() == null || model.getData().size() == 0) {
					postOnUi(new Runnable() {
						@Override
						public void run() {
							layout.findViewById(R.id.mycart).setVisibility(View.GONE);
							layout.findViewById(R.id.shopping_kong).setVisibility(View.VISIBLE);
							layout.findViewById(R.id.deleteAll).setVisibility(View.GONE);
						}
					});
				} else {
					postOnUi(new Runnable() {
						public void run() {
							// Cleared and refilled in place, on the UI thread, because the adapter
							// holds this same list instance; notifying drops its old rows.
							obs.clear();
							obs.addAll(model.getData());
							adapter.notifyDataSetChanged();
							layout.findViewById(R.id.deleteAll).setVisibility(View.VISIBLE);
							layout.findViewById(R.id.mycart).setVisibility(View.VISIBLE);
							listview.setAdapter(adapter);
							layout.findViewById(R.id.shopping_kong).setVisibility(View.GONE);
							((TextView) layout.findViewById(R.id.listitem_content_allprice_number)).setText("0.0");
						}
					});
				}
			}
			// Runs whether or not the reply succeeded, so a failed load still stops the refresh
			// spinner.
			postOnUi(new Runnable() {
				public void run() {
					listview.onRefreshComplete();
				}
			});
		} else if (req instanceof JieshuanRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				cm = getGson().fromJson(obj.toString(), JieshuanOrderModel.class);
				postOnUi(new Runnable() {
					public void run() {
						// Stored under "jieshuanList" before loadFragment, so the checkout reply
						// is in place when OrderConfirmFragment starts.
						YjApplication.getInstance().setTag("jieshuanList", cm);
						loadFragment(OrderConfirmFragment.class);
					}
				});
			}
		} else if (req instanceof DeleteCartRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				postOnUi(new Runnable() {
					public void run() {
						// On the UI thread, as the adapter reads obs and the ticked rows there. A
						// request that carries one group and one item removes just that item, plus
						// the group if it is left empty. Otherwise the current selection is removed.
						OrderCartBean ocb = ((DeleteCartRequest) req).getOrderCartBean();
						if (ocb != null && ocb.goodsBeanList != null) {
							ocb.goodsBeanList.remove(((DeleteCartRequest) req).getGoodsBean());
							if (ocb.goodsBeanList.size() == 0) {
								obs.remove(ocb);
							}
						} else {
							// Each selected group is found in obs through indexOf, which uses
							// equals; that stored entry loses every item listed in the selected
							// group and is removed from obs once it is empty.
							List<OrderCartBean> lst = adapter.getSelectedItems();
							for (OrderCartBean ob : lst) {
								OrderCartBean orgOb = obs.get(obs.indexOf(ob));
								orgOb.goodsBeanList.removeAll(ob.goodsBeanList);
								if (orgOb.goodsBeanList.size() == 0) {
									obs.remove(ob);
								}
							}
						}
						// With no groups left, the empty-cart panel replaces the list, as after an
						// empty load.
						if (obs.size() == 0) {
							layout.findViewById(R.id.mycart).setVisibility(View.GONE);
							layout.findViewById(R.id.shopping_kong).setVisibility(View.VISIBLE);
							layout.findViewById(R.id.deleteAll).setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
						adapter.updateTotal();
					}
				});
			}
		} else if (req instanceof UpdateGoodsOneRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				// The update type is read back from the request's own parameters, and the count
				// moves only after the server confirms: "ADD" turns a count of 2 into 3, any other
				// value turns it into 1.
				if ("ADD".equals(req.getParameters("updateType"))) {
					GoodsBean goodsBean = ((UpdateGoodsOneRequest) req).getGoodsBean();
					goodsBean.goodsHeadCount = goodsBean.goodsHeadCount + 1;
				} else {
					GoodsBean goodsBean = ((UpdateGoodsOneRequest) req).getGoodsBean();
					goodsBean.goodsHeadCount = goodsBean.goodsHeadCount - 1;
				}
				postOnUi(new Runnable() {
					public void run() {
						((UpdateGoodsOneRequest) req).getNumberView().setText("" + ((UpdateGoodsOneRequest) req).getGoodsBean().goodsHeadCount);
						((UpdateGoodsOneRequest) req).getNumberView2().setText("" + ((UpdateGoodsOneRequest) req).getGoodsBean().goodsHeadCount);
						adapter.updateTotal();
					}
				});
			}
		}
		// Every reply, whether handled above or not, is also passed to the base class.
		super.handleResponse(req, code, obj);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (adapter != null) {
			// The reload passes the number of groups now shown as its extra argument.
			post(new ShowCartRequest(this, getActivity(0), adapter.getCount()));
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// model is null until the first load succeeds; till then, as without paging info, the
		// spinner is simply stopped.
		if (model != null && model.getQueryPage() != null) {
			// Integer division: recordCount 25 with pageSize 10 gives pageIdx 2, so 3 × 10 = 30 is
			// requested.
			int pageIdx = model.getQueryPage().recordCount / model.getQueryPage().pageSize;
			post(new ShowCartRequest(this, getActivity(0), (pageIdx + 1) * model.getQueryPage().pageSize));
		} else {
			postOnUi(new Runnable() {
				public void run() {
					listview.onRefreshComplete();
				}
			});
		}
	}
}
