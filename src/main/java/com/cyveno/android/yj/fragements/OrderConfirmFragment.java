/*
 * Shows an order-confirmation screen for either a cart checkout or a single-item immediate
 * purchase, then submits the order and starts UnionPay payment. The order data comes from the
 * application tag "jieshuanList" and the picked address from the tag "currSelectedAddress".
 * onResume either fetches the order again for a newly picked address or rebuilds the list through
 * refresh. handleResponse routes each reply by request type: a confirmed order leads to a
 * transaction-number request, which opens the payment plugin; quantity and freight replies update
 * counts and totals; address-list and re-priced order replies feed back into refresh. The fields
 * model, selectedAddress and adapter are shared across all of these steps.
 */
package com.cyveno.android.yj.fragements;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.adapter.OrderConfirmListAdapter;
import com.cyveno.android.yj.domain.AddressListModel;
import com.cyveno.android.yj.domain.ConfirmOrderModel;
import com.cyveno.android.yj.domain.GoodsBean;
import com.cyveno.android.yj.domain.GoodsHeadInfo;
import com.cyveno.android.yj.domain.ImmediaetelyBuyModel;
import com.cyveno.android.yj.domain.JieshuanOrderModel;
import com.cyveno.android.yj.domain.OrderBean;
import com.cyveno.android.yj.domain.OrderCartBean;
import com.cyveno.android.yj.domain.RecieverAddressInfo;
import com.cyveno.android.yj.logic.ConfirmOrderRequest;
import com.cyveno.android.yj.logic.FindAddressListRequest;
import com.cyveno.android.yj.logic.GetUnionTnRequest;
import com.cyveno.android.yj.logic.GetYunfeeRequest;
import com.cyveno.android.yj.logic.ImmediatelyBuyRequest;
import com.cyveno.android.yj.logic.JieshuanRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.UpdateGoodsOneRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.Utils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmFragment extends BaseFragment implements OnClickListener {
	/**
	 * Parallel to ids: each view id in ids is filled from the bean field of the same index by
	 * loadFromBean; both are set in refresh and reused by the address-list handler.
	 */
	String[] fields;
	int[] ids;
	ListView goodsList;
	OrderConfirmListAdapter adapter;
	/**
	 * Holds a JieshuanOrderModel for cart checkout or an ImmediaetelyBuyModel for immediate
	 * purchase; every use checks which with instanceof, and any other value leaves the list and
	 * totals untouched.
	 */
	Object model;
	/**
	 * The last address applied; onResume compares the tag against it to detect a newly picked
	 * address.
	 */
	RecieverAddressInfo selectedAddress;

	@Override
	public int getLayoutRes() {
		return R.layout.order_confirm_fragment;
	}

	@Override
	protected void initView(View layout) {
		goodsList = (ListView) layout.findViewById(R.id.goodsList);
		((Button) layout.findViewById(R.id.payNow)).setOnClickListener(this);
		layout.findViewById(R.id.addressPanel).setOnClickListener(this);
		super.initView(layout);
	}

	@Override
	public void onResume() {
		// Re-read on each resume because the checkout and immediate-buy handlers replace this tag
		// with re-priced data.
		model = YjApplication.getInstance().getTag("jieshuanList");
		RecieverAddressInfo ri = (RecieverAddressInfo) YjApplication.getInstance().getTag("currSelectedAddress");
		// Existing rows get the picked address at once, before any re-priced data arrives.
		if (adapter != null) {
			adapter.setAddressInfo(ri);
		}
		// A non-null address that differs from the last one may change freight, so the order is
		// fetched again for it and the reply handler calls refresh; a null or unchanged address
		// just rebuilds from the current model, and with null refresh asks for the address list.
		if (ri != null && !ri.equals(selectedAddress)) {// 强制刷新
			selectedAddress = ri;
			if (model instanceof JieshuanOrderModel) {
				// Collects the cart ids of all goods across all shops, flattened in shop order, so
				// the server re-prices the same items for the new address.
				List<OrderCartBean> lst = ((JieshuanOrderModel) model).getData().orderCartBeanList;
				List<String> orderGoodsCartIdList = new ArrayList<String>();
				for (OrderCartBean ob : lst) {
					for (GoodsBean gb : ob.goodsBeanList) {
						orderGoodsCartIdList.add(gb.orderCartId);
					}
				}
				JieshuanRequest jr = new JieshuanRequest(this, getActivity(0), orderGoodsCartIdList, ri.addrId);
				post(jr);
			} else if (model instanceof ImmediaetelyBuyModel) {
				// Immediate purchase sends only its one goods head id for re-pricing.
				GoodsHeadInfo gh = ((ImmediaetelyBuyModel) model).getData().goodsHeadInfo;
				List<String> goodIds = new ArrayList<String>();
				goodIds.add(gh.goodsHeadId);
				ImmediatelyBuyRequest ir = new ImmediatelyBuyRequest(this, getActivity(0), goodIds, ri.addrId);
				post(ir);
			}
		} else {
			selectedAddress = ri;
			refresh();
		}
		super.onResume();
	}

	@Override
	public boolean onBack() {
		// With the tag cleared and the adapter dropped, a later entry starts with no picked
		// address and no remarks to carry over.
		YjApplication.getInstance().removeTag("currSelectedAddress");
		adapter = null;
		return super.onBack();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (adapter != null) {
			// Remarks are stored under string keys of their position, "0", "1" and so on, with
			// "count" bounding the restore loop; for two shops that gives keys "0" and "1" and
			// count 2.
			SparseArray<String> lst = adapter.collectMsgs();
			Bundle bld = new Bundle();
			for (int i = 0; i < lst.size(); i++) {
				bld.putString(i + "", lst.get(i));
			}
			bld.putInt("count", lst.size());
			outState.putBundle("outsave", bld);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Saved remarks are restored only when coming back from an address list or new-address
		// screen; the loop stops at the shorter of the current list and the saved count, so extra
		// saved entries are dropped.
		if ((Main.getInstance().getLastFrag() instanceof ShippingAddressFragment || Main.getInstance().getLastFrag() instanceof NewAddressFragment)
				&& savedInstanceState.containsKey("outsave")) {
			Bundle saved = savedInstanceState.getBundle("outsave");
			if (saved != null && adapter != null) {
				int count = saved.getInt("count");
				List<OrderCartBean> lst = adapter.getOrderCartList();
				for (int i = 0; i < lst.size() && i < count; i++) {
					lst.get(i).msg = saved.getString(i + "");
				}
				adapter.notifyDataSetChanged();
			}
		}
		super.onViewStateRestored(savedInstanceState);
	}

	private void refresh() {
		// The current rows are kept so remarks already typed can be copied by position onto the
		// rebuilt beans.
		List<OrderCartBean> oldList = null;
		if (adapter != null) {
			oldList = adapter.getOrderCartList();
		}
		if (selectedAddress != null) {
			// The address is written into the model so loadFromBean and the pay button read the
			// same address.
			if (model instanceof JieshuanOrderModel) {
				((JieshuanOrderModel) model).getData().recieverAddressInfo = selectedAddress;
			} else if (model instanceof ImmediaetelyBuyModel) {
				((ImmediaetelyBuyModel) model).getData().recieverAddressInfo = selectedAddress;
			}
			layout.findViewById(R.id.addressPanelAdd).setVisibility(View.GONE);
			layout.findViewById(R.id.addressPanel).setVisibility(View.VISIBLE);
		} else {
			layout.findViewById(R.id.addressPanelAdd).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.addressPanel).setVisibility(View.GONE);
			// With no address yet, the address list is requested; its handler picks the default
			// one.
			post(new FindAddressListRequest(this, getActivity()));
		}
		ids = new int[] { R.id.address_name, R.id.address, R.id.address_phone };
		fields = new String[] { "consignee", "address", "phone" };
		if (model instanceof JieshuanOrderModel) {
			loadFromBean(ids, fields, ((JieshuanOrderModel) model).getData().recieverAddressInfo);
			JieshuanOrderModel jm = (JieshuanOrderModel) model;
			// Freight is summed over shops with a null traffic counted as 0; for tatalAmount 100
			// and traffics 8 and null the total shows "￥ 108.0".
			double yunFee = 0;
			for (int i = 0; i < jm.getData().orderCartBeanList.size(); i++) {
				Double traffic = jm.getData().orderCartBeanList.get(i).traffic;
				yunFee += traffic == null ? 0 : traffic;
			}
			((TextView) layout.findViewById(R.id.totalInall)).setText("￥ " + (jm.getData().tatalAmount.doubleValue() + yunFee));
			List<OrderCartBean> oblist = ((JieshuanOrderModel) model).getData().orderCartBeanList;
			// Remarks move by position; shops past the end of the old list keep their own msg.
			if (oldList != null && oblist != null) {
				for (int i = 0; i < oldList.size() && i < oblist.size(); i++) {
					oblist.get(i).msg = oldList.get(i).msg;
				}
			}
			adapter = new OrderConfirmListAdapter(this, ((JieshuanOrderModel) model).getData().orderCartBeanList);
		} else if (model instanceof ImmediaetelyBuyModel) {
			loadFromBean(ids, fields, ((ImmediaetelyBuyModel) model).getData().recieverAddressInfo);
			GoodsHeadInfo hi = ((ImmediaetelyBuyModel) model).getData().goodsHeadInfo;
			// The single purchase is wrapped in one OrderCartBean holding one GoodsBean of count
			// 1, so the adapter shows both cases alike; a price of "25.5" with traffic 6 gives a
			// total of 31.5.
			List<OrderCartBean> oblist = new ArrayList<OrderCartBean>();
			OrderCartBean ocb = new OrderCartBean();
			ocb.suppId = ((ImmediaetelyBuyModel) model).getData().userHeadInfo.suppId;
			ocb.traffic = ((ImmediaetelyBuyModel) model).getData().traffic;
			ocb.shopName = ((ImmediaetelyBuyModel) model).getData().userHeadInfo.nickName;
			ocb.goodsBeanList = new ArrayList<GoodsBean>();
			try {
				// If the price fails to parse, tatalAmount keeps its previous value and the
				// exception is dropped. A null traffic counts as 0.
				ocb.tatalAmount = Double.parseDouble(hi.goodsHeadPrice) + (ocb.traffic == null ? 0 : ocb.traffic);
			} catch (Exception e) {

			}
			((TextView) layout.findViewById(R.id.totalInall)).setText("￥" + ocb.tatalAmount);
			GoodsBean gb = new GoodsBean();
			gb.goodsHeadId = hi.goodsHeadId;
			gb.goodsHeadCount = 1;
			gb.goodsHeadName = hi.goodsHeadName;
			try {
				// A price that fails to parse leaves goodsHeadPrice at its previous value and the
				// exception is dropped.
				gb.goodsHeadPrice = Double.parseDouble(hi.goodsHeadPrice);
			} catch (Exception e) {

			}
			gb.mainPicture = hi.mainPicture;
			ocb.goodsBeanList.add(gb);
			oblist.add(ocb);
			if (oldList != null && oblist != null) {
				for (int i = 0; i < oldList.size() && i < oblist.size(); i++) {
					oblist.get(i).msg = oldList.get(i).msg;
				}
			}
			adapter = new OrderConfirmListAdapter(this, oblist);
			// The pay button carries this bean; onClick reads its count when building the
			// immediate-purchase order.
			layout.findViewById(R.id.payNow).setTag(gb);
		}
		if (model instanceof JieshuanOrderModel) {
			adapter.setAddressInfo(((JieshuanOrderModel) model).getData().recieverAddressInfo);
		} else if (model instanceof ImmediaetelyBuyModel) {
			adapter.setAddressInfo(((ImmediaetelyBuyModel) model).getData().recieverAddressInfo);
		}
		goodsList.setVisibility(View.INVISIBLE);
		goodsList.setAdapter(adapter);
		goodsList.setVisibility(View.VISIBLE);
		Utils.setListViewHeightBasedOnChildren(goodsList, 0);
		// The address finally handed to the adapter is selectedAddress, replacing the model's
		// address set just above.
		if (adapter != null) {
			adapter.setAddressInfo(selectedAddress);
		}
	}

	/**
	 * Used when the account has no addresses: the add panel replaces the address panel, and its
	 * click opens NewAddressFragment.
	 */
	private void showAddAddressBtn() {
		layout.findViewById(R.id.addressPanelAdd).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.addressPanelAdd).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadFragment(NewAddressFragment.class);
			}
		});
		layout.findViewById(R.id.addressPanel).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View arg0) {
		// Remarks are pulled from the rows into the beans before any OrderBean copies msg below.
		if (arg0.getId() == R.id.payNow) {
			List<OrderBean> orderBeans = new ArrayList<OrderBean>();
			RecieverAddressInfo addr = null;
			// 收集备注信息
			adapter.collectMsgs();
			if (model instanceof JieshuanOrderModel) {
				List<OrderCartBean> beanList = ((JieshuanOrderModel) model).getData().orderCartBeanList;
				addr = ((JieshuanOrderModel) model).getData().recieverAddressInfo;
				// Without an address no order request is sent; only a toast is shown.
				if (addr == null) {
					showToast("请先创建或者选择收货地址");
					return;
				}
				// One OrderBean per shop, with parallel id and count lists; a shop holding A×2 and
				// B×1 gives goodsIdList [A, B] and goodsCountList [2, 1].
				for (int j = 0; j < beanList.size(); j++) {
					OrderCartBean ocb = beanList.get(j);
					OrderBean ob = new OrderBean();
					ob.msg = ocb.msg;
					ob.addrId = addr.addrId;
					ob.goodsIdList = new ArrayList<>();
					ob.goodsCountList = new ArrayList<>();
					for (int i = 0; i < ocb.goodsBeanList.size(); i++) {
						GoodsBean gb = ocb.goodsBeanList.get(i);
						ob.goodsIdList.add(gb.goodsHeadId);
						ob.goodsCountList.add(gb.goodsHeadCount);
					}
					orderBeans.add(ob);
				}
			} else if (model instanceof ImmediaetelyBuyModel) {
				GoodsHeadInfo good = ((ImmediaetelyBuyModel) model).getData().goodsHeadInfo;
				GoodsBean gb = (GoodsBean) arg0.getTag();
				addr = ((ImmediaetelyBuyModel) model).getData().recieverAddressInfo;
				if (addr == null) {
					showToast("请先创建或者选择收货地址");
					return;
				}
				OrderBean ob = new OrderBean();
				// The immediate-purchase remark is the one collected into the adapter's only
				// OrderCartBean.
				ob.msg = adapter.getOrderCartList().get(0).msg;
				ob.addrId = addr.addrId;
				ob.goodsIdList = new ArrayList<>();
				ob.goodsCountList = new ArrayList<>();
				// Only the immediate-purchase order sends freight along with the goods.
				ob.traffic = ((ImmediaetelyBuyModel) model).getData().traffic;
				ob.goodsIdList.add(good.goodsHeadId);
				ob.goodsCountList.add(gb.goodsHeadCount);
				orderBeans.add(ob);
			}
			// All shops' orders go in one request; its reply is handled in handleResponse.
			ConfirmOrderRequest cr = new ConfirmOrderRequest(this, getActivity(0), orderBeans);
			post(cr);
		} else if (arg0.getId() == R.id.addressPanel) {
			loadFragment(ShippingAddressFragment.class);
		}
	}

	@Override
	public void handleResponse(final Request req, int code, Object obj) {
		if (req instanceof ConfirmOrderRequest) {
			if (obj instanceof JSONObject) {
				// On failure the errorMap arrays "1", "2" and "3" are checked in that order and
				// the first non-empty one picks the toast; if none is non-empty no toast shows,
				// and a missing key throws JSONException, which is printed and ends the checks.
				if (!isSuccess(obj)) {
					DialogUtils.dismissProgressDialog();
					try {
						if (((JSONObject) obj).getJSONObject("data").getJSONObject("errorMap").getJSONArray("1").length() > 0) {
							showToast("抱歉，你的部分商品已经下架，请重新选择");
						} else if (((JSONObject) obj).getJSONObject("data").getJSONObject("errorMap").getJSONArray("2").length() > 0) {
							showToast("抱歉，你能能购买自己的商品");
						} else if (((JSONObject) obj).getJSONObject("data").getJSONObject("errorMap").getJSONArray("3").length() > 0) {
							showToast("抱歉，你的部分商品库存不足，请重新选择");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				}
				ConfirmOrderModel cmodel = getGson().fromJson(obj.toString(), ConfirmOrderModel.class);
				// The order head is kept as an application tag, and its id is used to request the
				// UnionPay transaction number.
				YjApplication.getInstance().setTag("orderInfo", cmodel.getData().orderHeadInfo);
				GetUnionTnRequest gr = new GetUnionTnRequest(this, getActivity(0), cmodel.getData().orderHeadInfo.orderHeadId);
				post(gr);
			}
		} else if (req instanceof GetUnionTnRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				try {
					// The order id, order type and transaction time are kept as application tags
					// next to each other for use outside this screen.
					YjApplication.getInstance().setTag("payOrderId", req.getParameters("orderId"));
					String tn = ((JSONObject) obj).getJSONObject("data").getString("tn");
					String orderType = ((JSONObject) obj).getJSONObject("data").getString("orderType");
					String txnTime = ((JSONObject) obj).getJSONObject("data").getString("txnTime");
					YjApplication.getInstance().setTag("pay_orderType", orderType);
					YjApplication.getInstance().setTag("pay_txnTime", txnTime);
					// Opens the UnionPay payment activity with the returned transaction number.
					UPPayAssistEx.startPayByJAR(getActivity(0), PayActivity.class, null, null, tn, "00");
					// Dropping the adapter means no remarks are saved on instance state, and the
					// next refresh carries none over; as on Back, the chosen address goes too, so
					// the next checkout prices the address it shows.
					adapter = null;
					YjApplication.getInstance().removeTag("currSelectedAddress");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (req instanceof UpdateGoodsOneRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				final GoodsBean gb = ((UpdateGoodsOneRequest) req).getGoodsBean();
				final OrderCartBean ocb = ((UpdateGoodsOneRequest) req).getOrderCartBean();
				// The count changes only after the server accepts the update, then freight for the
				// whole shop is requested again with the new counts; the address is read from a
				// JieshuanOrderModel, so this path serves cart checkout.
				if (req.getParameters("updateType").equals("ADD")) {
					gb.goodsHeadCount = gb.goodsHeadCount + 1;
				} else {
					gb.goodsHeadCount = gb.goodsHeadCount - 1;
				}

				RecieverAddressInfo addr = ((JieshuanOrderModel) model).getData().recieverAddressInfo;
				OrderBean ob = new OrderBean();
				ob.addrId = addr.addrId;
				ob.goodsIdList = new ArrayList<>();
				ob.goodsCountList = new ArrayList<>();
				for (int i = 0; i < ocb.goodsBeanList.size(); i++) {
					GoodsBean bb = ocb.goodsBeanList.get(i);
					ob.goodsIdList.add(bb.goodsHeadId);
					ob.goodsCountList.add(bb.goodsHeadCount);
				}
				// View changes go through postOnUi, as in every other branch of this method that
				// touches views.
				postOnUi(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
				GetYunfeeRequest gr = new GetYunfeeRequest(this, getActivity(0), ob);
				gr.setOrderCartBean(ocb);
				post(gr);
			}
		} else if (req instanceof GetYunfeeRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				final OrderCartBean ocb = ((GetYunfeeRequest) req).getOrderCartBean();
				GoodsBean gb = ((GetYunfeeRequest) req).getGoodsBean();
				// A freight reply also moves the count: an oper type of 1 adds one, any other
				// value removes one.
				if (((GetYunfeeRequest) req).getOperType() == 1) {
					gb.goodsHeadCount = gb.goodsHeadCount + 1;
				} else {
					gb.goodsHeadCount = gb.goodsHeadCount - 1;
				}
				double trafic = 0;
				try {
					// A missing or non-numeric "trafic" leaves freight at 0 after printing the
					// error.
					trafic = ((JSONObject) obj).getJSONObject("data").getDouble("trafic");
				} catch (Exception e) {
					e.printStackTrace();
				}
				ocb.traffic = trafic;
				postOnUi(new Runnable() {

					@Override
					public void run() {
						((GetYunfeeRequest) req).getNumberText().setText(((GetYunfeeRequest) req).getGoodsBean().goodsHeadCount + "");
						((GetYunfeeRequest) req).getNumberText2().setText(((GetYunfeeRequest) req).getGoodsBean().goodsHeadCount + "");
						((GetYunfeeRequest) req).getNumberText3().setText(ocb.traffic + "");
						// The total is recomputed after the count and freight texts are updated.
						reCalcTotal(ocb);
					}
				});
			}
		} else if (req instanceof FindAddressListRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				AddressListModel am = getGson().fromJson(obj.toString(), AddressListModel.class);
				// An empty or missing address list switches the screen to the add-address button.
				if (am.getData() == null || am.getData().size() == 0) {
					postOnUi(new Runnable() {

						@Override
						public void run() {
							showAddAddressBtn();
						}
					});
				} else {
					// The first address flagged "1" as default wins; if none is flagged,
					// selectedAddress is left as it was and the panels are not switched.
					for (RecieverAddressInfo add : am.getData()) {
						if ("1".equals(add.isDefault)) {
							selectedAddress = add;
							break;
						}
					}
					if (selectedAddress != null) {
						if (model instanceof JieshuanOrderModel) {
							((JieshuanOrderModel) model).getData().recieverAddressInfo = selectedAddress;
						} else if (model instanceof ImmediaetelyBuyModel) {
							((ImmediaetelyBuyModel) model).getData().recieverAddressInfo = selectedAddress;
						}
						// Clearing the tag means a following onResume reads no picked address.
						YjApplication.getInstance().removeTag("currSelectedAddress");
						postOnUi(new Runnable() {

							@Override
							public void run() {
								layout.findViewById(R.id.addressPanelAdd).setVisibility(View.GONE);
								layout.findViewById(R.id.addressPanel).setVisibility(View.VISIBLE);
								// The goods' count buttons need the address for the freight.
								if (adapter != null) {
									adapter.setAddressInfo(selectedAddress);
								}
							}
						});
					}
					// The address fields are filled on this thread from selectedAddress, whether
					// or not a default was found.
					loadFromBean(ids, fields, selectedAddress);
				}
			}
		} else if (req instanceof JieshuanRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				// The re-priced order replaces both the field and the shared tag, so a later
				// onResume reads the new data.
				model = getGson().fromJson(obj.toString(), JieshuanOrderModel.class);
				YjApplication.getInstance().setTag("jieshuanList", model);
				postOnUi(new Runnable() {

					@Override
					public void run() {
						refresh();
					}
				});
			}
		} else if (req instanceof ImmediatelyBuyRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				final ImmediaetelyBuyModel im = getGson().fromJson(obj.toString(), ImmediaetelyBuyModel.class);
				// As for checkout, the new data replaces both the field and the shared tag.
				model = im;
				YjApplication.getInstance().setTag("jieshuanList", im);
				postOnUi(new Runnable() {

					@Override
					public void run() {
						refresh();
					}
				});
			}
		}
		super.handleResponse(req, code, obj);
	}

	/**
	 * For cart checkout the total adds count times price plus freight across all shops; otherwise
	 * only the given shop counts; with 2×10.0, 1×5.0 and freight 6 it shows "￥ 31.0".
	 */
	private void reCalcTotal(OrderCartBean orderCartBean) {
		double total = 0;
		if (model instanceof JieshuanOrderModel) {
			JieshuanOrderModel jm = (JieshuanOrderModel) model;
			for (int i = 0; i < jm.getData().orderCartBeanList.size(); i++) {
				OrderCartBean ocb = jm.getData().orderCartBeanList.get(i);
				for (GoodsBean b : ocb.goodsBeanList) {
					total += b.goodsHeadCount * b.goodsHeadPrice;
				}
				total += ocb.traffic == null ? 0 : ocb.traffic;
			}
		} else {
			for (GoodsBean b : orderCartBean.goodsBeanList) {
				total += b.goodsHeadCount * b.goodsHeadPrice;
			}
			total += (orderCartBean.traffic == null ? 0 : orderCartBean.traffic);
		}
		((TextView) layout.findViewById(R.id.totalInall)).setText("￥ " + total);
	}

}
