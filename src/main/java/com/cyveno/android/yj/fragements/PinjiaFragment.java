/*
 * Lets the user rate the goods of one order and its delivery. On resume it asks for the order
 * whose id is in the "currOrderId" tag. A successful response is parsed into an order bean and, if
 * that bean has goods, builds the rating list on the UI thread. The submit tap then packs the
 * delivery rating and the per-goods ratings into an evaluation request. When the evaluation
 * succeeds, a toast confirms it ("评价成功") and the main screen switches tabs.
 */
package com.cyveno.android.yj.fragements;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.adapter.EvaluationAdapter;
import com.cyveno.android.yj.domain.EvaluationOrderHeadInfo;
import com.cyveno.android.yj.domain.OrderDetailBean;
import com.cyveno.android.yj.logic.AddEvaluationRequest;
import com.cyveno.android.yj.logic.EvaluationListRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.util.Utils;

import org.json.JSONObject;

public class PinjiaFragment extends BaseFragment implements View.OnClickListener {

	ListView pingJiaList;
	EvaluationAdapter adapter;
	/**
	 * Order parsed from the "data" object of the list response. Its orderId is also sent with the
	 * evaluation.
	 */
	OrderDetailBean ob;

	@Override
	public int getLayoutRes() {

		return R.layout.pingjia_frag_layout;
	}

	@Override
	protected void initView(View layout) {

		pingJiaList = (ListView) layout.findViewById(R.id.pingJiaList);

		((TextView) layout.findViewById(R.id.pingjia)).setOnClickListener(this);
		super.initView(layout);
	}

	@Override
	public void onResume() {

		String orderId = (String) YjApplication.getInstance().getTag("currOrderId");

		EvaluationListRequest er = new EvaluationListRequest(this, getActivity(0), orderId);
		post(er);
		super.onResume();
	}

	@Override
	public void handleResponse(Request req, int code, Object obj) {

		if (req instanceof EvaluationListRequest) {

			if (obj instanceof JSONObject) {
				if (isSuccess(obj)) {
					try {
						// A missing "data" key makes getJSONObject throw JSONException. That is
						// caught below, and ob keeps its earlier value.
						ob = getGson().fromJson(((JSONObject) obj).getJSONObject("data").toString(),
								OrderDetailBean.class);
						// Without a goods list the screen is not refreshed, so adapter stays null
						// and a tap on the submit view does nothing.
						if (ob.goodsBeanList != null) {

							// Parsing happens where the response is delivered, and only the view
							// work is posted to the UI thread.
							postOnUi(new Runnable() {

								@Override
								public void run() {

									refresh();

								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (req instanceof AddEvaluationRequest) {

			if (obj instanceof JSONObject) {
				if (isSuccess(obj)) {
					showToast("评价成功");
					postOnUi(new Runnable() {

						@Override
						public void run() {

							// A successful submission switches the main activity to tab 3.
							Main.getInstance().selectTab(3);

						}
					});
				}
			}
			
		}
		super.handleResponse(req, code, obj);
	}

	private void refresh() {

		((TextView) layout.findViewById(R.id.payedTimes)).setText(ob.payedTime);
		// The ids and fields arrays pair by index: mainPicture fills listitem_content_image,
		// goodsHeadName fills listitem_content_name, goodsHeadPrice fills listitem_content_price,
		// and goodsHeadCount fills listitem_content_number.
		int[] ids = { R.id.listitem_content_image, R.id.listitem_content_name, R.id.listitem_content_price,
				R.id.listitem_content_number };
		String[] fields = { "mainPicture", "goodsHeadName", "goodsHeadPrice", "goodsHeadCount" };
		adapter = new EvaluationAdapter(getActivity(0), ob.goodsBeanList, R.layout.pingjia_item_sublayout,
				ids, fields);
		pingJiaList.setAdapter(adapter);
		Utils.setListViewHeightBasedOnChildren(pingJiaList, 0);
	}

	@Override
	public void onClick(View v) {

		// Nothing is sent until a successful list response has set both ob and adapter.
		if (v.getId() == R.id.pingjia && adapter != null) {
			EvaluationOrderHeadInfo ah = new EvaluationOrderHeadInfo();
			ah.orderHeadId = ob.orderId;
			// The RatingBar's float becomes a double, so 4.5 stars is stored as 4.5. The per-goods
			// ratings come from the adapter's collect().
			ah.logisticsGrade = (double) ((RatingBar) layout.findViewById(R.id.wuliuScore)).getRating();
			ah.evaluationArray = adapter.collect();
			AddEvaluationRequest ar = new AddEvaluationRequest(this, getActivity(0), ah);
			post(ar);
		}
	}
}
