/*
 * Shows the outcome of a payment and lets the user go on to the order. On each resume it reads the
 * payment result and the order from application tags, fills in the result views, and asks the
 * server about the order. The response to that request sets the flag that onClick uses to choose
 * its target: the order's detail screen, or the order list filtered to "WAITING_FOR_SENT".
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.domain.OrderHeadInfo;
import com.cyveno.android.yj.logic.OrderInfoRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.util.DialogUtils;

import org.json.JSONObject;

public class PayResultFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Read from the "payResult" tag on each resume. Null or 0 means the payment failed, 1 means it
	 * was cancelled, and any other value means it succeeded.
	 */
	Integer payRs;
	OrderHeadInfo orderInfo;
	/**
	 * False until an order lookup succeeds, and it keeps its last value, so a tap made before the
	 * response arrives opens the order list.
	 */
	boolean isOrderExist;

	@Override
	public int getLayoutRes() {

		return R.layout.payresult_frag_layout;
	}

	@Override
	protected void initView(View layout) {

		layout.findViewById(R.id.orderDetail).setOnClickListener(this);

		super.initView(layout);
	}

	@Override
	public void onResume() {

		payRs = (Integer) YjApplication.getInstance().getTag("payResult");
		orderInfo = (OrderHeadInfo) YjApplication.getInstance().getTag("orderInfo");
		((TextView) layout.findViewById(R.id.orderId)).setText(orderInfo.orderHeadNo);
		// For payRs 2 the success branch shows "￥ " followed by orderHeadAmount. The cancelled and
		// failed branches both show "￥ 0.00".
		if ((payRs != null) && (payRs != 0)) {
			if (payRs == 1) {
				((TextView) layout.findViewById(R.id.title)).setText("支付失败");
				((ImageView) layout.findViewById(R.id.resultIcon)).setImageResource(R.drawable.pay_failure_icon);
				((TextView) layout.findViewById(R.id.payResult)).setText("你已取消了支付");
				((TextView) layout.findViewById(R.id.cost)).setText("￥ 0.00");
				((TextView) layout.findViewById(R.id.payResult)).setTextColor(0xffff0c00);
			} else {
				((TextView) layout.findViewById(R.id.title)).setText("支付成功");
				((ImageView) layout.findViewById(R.id.resultIcon)).setImageResource(R.drawable.pay_success_icon);
				((TextView) layout.findViewById(R.id.payResult)).setText("你的交易已支付成功");
				((TextView) layout.findViewById(R.id.payResult)).setTextColor(0xffa0bb6a);
				((TextView) layout.findViewById(R.id.cost)).setText("￥ " + orderInfo.orderHeadAmount);
			}

		} else {
			((TextView) layout.findViewById(R.id.title)).setText("支付失败");
			((ImageView) layout.findViewById(R.id.resultIcon)).setImageResource(R.drawable.pay_failure_icon);
			((TextView) layout.findViewById(R.id.payResult)).setText("你的交易支付失败，请重新支付");
			((TextView) layout.findViewById(R.id.payResult)).setTextColor(0xffff0c00);
			((TextView) layout.findViewById(R.id.cost)).setText("￥ 0.00");
		}
		// Runs after the views are filled. orderInfo is read from its tag with no null check, so
		// the "orderInfo" tag must be set before this fragment resumes.
		post(new OrderInfoRequest(this, getActivity(0), orderInfo.orderHeadId));
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.orderDetail) {
			// If the order is known, its id goes into the "currOrderId" tag for the detail screen.
			if (isOrderExist) {
				YjApplication.getInstance().setTag("currOrderId", orderInfo.orderHeadId);
				loadFragment(OrderDetailFragment.class);
			} else {

				YjApplication.getInstance().setTag("currOrderFilter", "WAITING_FOR_SENT");
				loadFragment(MyselfAllordersFragment.class);

			}

		}

	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {

		if ((req instanceof OrderInfoRequest) && (obj instanceof JSONObject)) {
			isOrderExist = isSuccess(obj);
		}

		// Runs after every response, whether it succeeded or not. This override does not call
		// super.
		DialogUtils.dismissProgressDialog();
	}
}
