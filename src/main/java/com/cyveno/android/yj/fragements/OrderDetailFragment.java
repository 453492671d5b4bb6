/*
 * Shows one order's details and the actions allowed in its current state, and routes each server
 * reply to the next screen or a reload. onResume reads the order id from the application tag store
 * and posts a bank-card request and an order request. handleResponse branches on the request type,
 * fills the page from the parsed order and opens other fragments through shared tags.
 * chageOperation labels up to four buttons by order state, and onClick dispatches on the label
 * text. Both methods must therefore use the same strings.
 */
package com.cyveno.android.yj.fragements;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.adapter.OrderDetailAdapter;
import com.cyveno.android.yj.domain.BankCardDetailModel;
import com.cyveno.android.yj.domain.GoodsBean;
import com.cyveno.android.yj.domain.LoginFinishModel;
import com.cyveno.android.yj.domain.OrderDetailBean;
import com.cyveno.android.yj.domain.OrderDetailModel;
import com.cyveno.android.yj.domain.OrderHeadInfo;
import com.cyveno.android.yj.domain.ReturnApplyInfoModel;
import com.cyveno.android.yj.domain.ReturnApplyModel;
import com.cyveno.android.yj.logic.CancelOrderRequest;
import com.cyveno.android.yj.logic.ConfireReceiptRequest;
import com.cyveno.android.yj.logic.DeleteOrderRequest;
import com.cyveno.android.yj.logic.ExtendDeliverRequest;
import com.cyveno.android.yj.logic.GetBankCardDetailRequest;
import com.cyveno.android.yj.logic.GetUnionTnRequest;
import com.cyveno.android.yj.logic.OrderInfoRequest;
import com.cyveno.android.yj.logic.PlatformEntryRequest;
import com.cyveno.android.yj.logic.RemindDeliverRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.ReturnApplyDetailRequest;
import com.cyveno.android.yj.logic.ReturnApplyInfoRequest;
import com.cyveno.android.yj.logic.TuikuanRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.Utils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single class handles all replies for this page, so every request posted here comes back
 * through handleResponse with the same request object to tell them apart.
 */
public class OrderDetailFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Null until the first successful order reply; onClick ignores every click while it is null.
     */
    OrderDetailModel model;
    /**
     * Can arrive before or after the order reply; it is held here so the adapter gets it either
     * way.
     */
    BankCardDetailModel bankCardDetailModel;
    ListView listView;
    /**
     * Read from the "currOrderId" tag on each resume and reused to reload the order after an
     * action succeeds.
     */
    String orderId;

    @Override
    public int getLayoutRes() {
        return R.layout.order_detail_fragment;
    }

    /**
     * The logistics panel gets its listener here once; the action buttons get theirs only in
     * chageOperation, after an order has loaded.
     */
    @Override
    protected void initView(View layout) {
        layout.findViewById(R.id.wuliu_panel).setOnClickListener(this);
        listView = (ListView) layout.findViewById(R.id.orderGoods);
        super.initView(layout);
    }

    @Override
    public void onResume() {

        // Read on every resume, so coming back from another fragment reloads the order and
        // bank-card data.
        orderId = (String) YjApplication.getInstance().getTag("currOrderId");
        // When no id is set this calls onBack and posts no request.
        if (orderId == null) {
            onBack();
        } else {
            // The two requests may complete in either order; handleResponse copes with both orders
            // (see the bank-card branch).
            post(new GetBankCardDetailRequest(this, getActivity()));
            post(new OrderInfoRequest(this, getActivity(0), orderId));
        }
        super.onResume();
    }

    @Override
    public void handleResponse(Request req, int code, Object obj) {
        // Branches are checked in order by request type; a reply that fails isSuccess or is not a
        // JSONObject is ignored by every branch, and only the base handler sees it.
        if (req instanceof OrderInfoRequest) {
            if (obj instanceof JSONObject && this.isSuccess(obj)) {
                // Parsed off the UI thread; every view change that follows is posted to the UI
                // thread.
                this.model = this.getGson().fromJson(obj.toString(),
                        OrderDetailModel.class);
                this.postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Paired by index with ids below, so both arrays must keep the same length
                        // (seven) and order; for example fields[4] "orderHeadAmount" fills ids[4]
                        // R.id.hjje, and "orderHeadNo" fills R.id.applyDate.
                        String[] fields = new String[] { "consignee", "phone",
                                "address", "userMessage", "orderHeadAmount",
                                "orderHeadNo", "orderHeadCreatedate" };
                        int[] ids = new int[] { R.id.address_name,
                                R.id.address_phone, R.id.address,
                                R.id.userMessage, R.id.hjje, R.id.applyDate,
                                R.id.suppRefundDate };
                        loadFromBean(ids, fields,
                                model.getData().orderHeadInfo);
                        ((TextView) layout.findViewById(R.id.yunFee)).setText("(含运费￥"
                                + model.getData().orderHeadInfo
                                .orderHeadTraffic + ")");

                        // A new adapter is built on each order reply; it takes whatever bank-card
                        // model has arrived so far, which may still be null.
                        listView.setAdapter(new OrderDetailAdapter(
                                OrderDetailFragment.this, model.getData().orderDetailBean, model.getData().orderHeadInfo,
                                bankCardDetailModel));

                        // Runs after the adapter is set above, which chageOperation needs in the
                        // REFUND state, where it casts the adapter and asks it for goods.
                        postOnUiDelay(new Runnable() {
                            @Override
                            public void run() {
                                chageOperation(layout,
                                        model.getData().orderDetailBean,
                                        model.getData().orderHeadInfo.orderHeadState);
                            }
                        }, 300);
                        // The panel is hidden when either the company name or the tracking number
                        // is empty, matching the check onClick makes before opening the logistics
                        // page.
                        if (TextUtils.isEmpty(model.getData().orderHeadInfo.logisticsName)
                                || TextUtils.isEmpty(model.getData().orderHeadInfo.logisticsNo)) {
                            layout.findViewById(R.id.wuliu_panel).setVisibility(
                                    View.GONE);
                            layout.findViewById(R.id.wuliu_line).setVisibility(
                                    View.GONE);
                        }
                        if (TextUtils.isEmpty(model.getData().orderHeadInfo.userMessage)) {
                            layout.findViewById(R.id.liuyan_panel).setVisibility(
                                    View.GONE);
                            layout.findViewById(R.id.wuliu_bline).setVisibility(
                                    View.GONE);
                        }
                        // Called last, after the header fields are filled, and it reads
                        // this.model, which was assigned before the Runnable was posted.
                        updateTimePanels();
                    }
                });
            }

        } else if (req instanceof TuikuanRequest) {
            if (obj instanceof JSONObject && this.isSuccess(obj)) {
                try {

                    // Any failure while parsing or storing is printed and swallowed, so on error
                    // the page stays as it is and no fragment opens.
                    ReturnApplyModel rm = this.getGson()
                            .fromJson(obj.toString(), ReturnApplyModel.class);
                    // TuikuanFragment reads this tag, so it must be set before the fragment is
                    // loaded.
                    YjApplication.getInstance().setTag("currReturnInfoModel", rm);
                    postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            loadFragment(TuikuanFragment.class);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (req instanceof GetUnionTnRequest) {
            if (obj instanceof JSONObject && this.isSuccess(obj)) {
                try {


                    // Stored before the reply is parsed, so it is set even when reading the data
                    // object throws below.
                    YjApplication.getInstance().setTag("payOrderId",   req.getParameters("orderId"));
                    // The data object must hold "tn", "orderType" and "txnTime"; if any is
                    // missing, JSONException is caught and printed and the payment screen is not
                    // started.
                    String tn = ((JSONObject) obj).getJSONObject("data")
                            .getString("tn");

                    String orderType = ((JSONObject) obj).getJSONObject("data")
                            .getString("orderType");
                    String txnTime = ((JSONObject) obj).getJSONObject("data")
                            .getString("txnTime");

                    // Kept in the tag store for use after the payment activity returns; this class
                    // never reads them back.
                    YjApplication.getInstance().setTag("pay_orderType", orderType);
                    YjApplication.getInstance().setTag("pay_txnTime", txnTime);


                    // Hands the transaction number from the reply to the UnionPay payment
                    // activity.
                    UPPayAssistEx.startPayByJAR(this.getActivity(0),
                            PayActivity.class, null, null, tn, "00");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (req instanceof ReturnApplyInfoRequest) {
            if (obj instanceof JSONObject && this.isSuccess(obj)) {

                // The request carries the goods item it was made for; its returnApplyId is copied
                // into the parsed reply before that reply is shared.
                GoodsBean gb = ((ReturnApplyInfoRequest) req).getGoodsBean();
                ReturnApplyModel ri = this.getGson().fromJson(obj.toString(),
                        ReturnApplyModel.class);
                ri.getData().returnApplyInfo.returnApplyId = gb.returnApplyId;
                YjApplication.getInstance().setTag("currReturnInfoModel", ri);
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        loadFragment(TuikuanFragment.class);
                    }
                });

            }
        } else if (req instanceof GetBankCardDetailRequest) {
            if (obj instanceof JSONObject && this.isSuccess(obj)) {

                this.bankCardDetailModel = this.getGson().fromJson(
                        obj.toString(),
                        BankCardDetailModel.class);
                if (listView.getAdapter() != null) {
                    ((OrderDetailAdapter) listView.getAdapter()).setBankCardDetailModel(this.bankCardDetailModel);
                }

            }
        } else if (req instanceof ConfireReceiptRequest) {
            if (obj instanceof JSONObject && this.isSuccess(obj)) {
                // Tells the order list which filter to open with; after confirming receipt it
                // shows the orders awaiting evaluation.
                YjApplication.getInstance().setTag("currOrderFilter", "WAITING_FOR_EVALUATE");
                postOnUi(new Runnable() {
                    public void run() {
                        loadFragment(MyselfAllordersFragment.class);
                    }
                });

            }
        } else if (req instanceof PlatformEntryRequest) {
            // On success the order is fetched again, so the refund state and its buttons are
            // rebuilt from the server.
            if (obj instanceof JSONObject && this.isSuccess(obj)) {
                this.showToast("申请成功，请等待平台处理");
                this.post(new OrderInfoRequest(this, getActivity(0), orderId));

            }

        } else if (req instanceof ReturnApplyDetailRequest) {
            if (obj instanceof JSONObject && this.isSuccess(obj)) {
                ReturnApplyInfoModel rm = this.getGson().fromJson(
                        obj.toString(), ReturnApplyInfoModel.class);
                // Navigation happens only when both data and returnApplyInfo are present;
                // otherwise the reply is dropped without a message.
                if (rm.getData() != null && rm.getData().returnApplyInfo != null) {
                    YjApplication.getInstance().setTag("currReturnInfoModel", rm);
                    postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            loadFragment(TuikuanInfoFragment.class);
                        }
                    });
                }
            }
        } else {
            // Any other request (cancel, remind, extend, delete) falls through here. On success
            // the order is reloaded so the buttons match the new state; a deleted order is gone,
            // so Back leaves it for the page it was opened from (the order list reloads on resume).
            if (obj instanceof JSONObject && this.isSuccess(obj)) {
                // The toast is shown from this thread before any UI work is posted.
                this.showToast("操作成功");
                if (req instanceof DeleteOrderRequest) {
                    postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            onBack();
                        }
                    });
                } else {
                    this.post(new OrderInfoRequest(this, getActivity(0), orderId));
                }

            }

        }
        // Always reached, whichever branch ran and whether or not the reply succeeded.
        super.handleResponse(req, code, obj);
    }

    /**
     * Each call first resets: the bar and its divider are shown and all four buttons hidden, so
     * nothing carries over from a previous state. For example, WAITING_FOR_SENT ends with only
     * button4 showing "提醒发货".
     */
    private void chageOperation(View vg, OrderDetailBean order, String state) {
        vg.findViewById(R.id.listitem_content_button).setVisibility(
                View.VISIBLE);
        vg.findViewById(R.id.listtline).setVisibility(View.VISIBLE);
        ((TextView) vg.findViewById(R.id.button1)).setVisibility(View.GONE);
        ((TextView) vg.findViewById(R.id.button2)).setVisibility(View.GONE);
        ((TextView) vg.findViewById(R.id.button3)).setVisibility(View.GONE);
        ((TextView) vg.findViewById(R.id.button4)).setVisibility(View.GONE);
        // Each label set here is the exact string onClick compares against, so renaming a label
        // without changing onClick disables that action.
        if ("WAITING_FOR_PAY".equals(state)) {
            ((TextView) vg.findViewById(R.id.button3))
                    .setVisibility(View.VISIBLE);
            ((TextView) vg.findViewById(R.id.button4))
                    .setVisibility(View.VISIBLE);
            ((TextView) vg.findViewById(R.id.button3)).setText("取消订单");
            ((TextView) vg.findViewById(R.id.button4)).setText("付款");
        } else if ("WAITING_FOR_SENT".equals(state)) {
            ((TextView) vg.findViewById(R.id.button4))
                    .setVisibility(View.VISIBLE);
            ((TextView) vg.findViewById(R.id.button4)).setText("提醒发货");
        } else if ("WAITING_FOR_RECEIVING".equals(state)) {
            ((TextView) vg.findViewById(R.id.button2))
                    .setVisibility(View.VISIBLE);
            ((TextView) vg.findViewById(R.id.button3))
                    .setVisibility(View.VISIBLE);
            ((TextView) vg.findViewById(R.id.button4))
                    .setVisibility(View.VISIBLE);
            ((TextView) vg.findViewById(R.id.button2)).setText("延长收货");
            ((TextView) vg.findViewById(R.id.button3)).setText("查看物流");
            ((TextView) vg.findViewById(R.id.button4)).setText("确认收货");
        } else if ("WAITING_FOR_EVALUATE".equals(state)) {
            ((TextView) vg.findViewById(R.id.button2))
                    .setVisibility(View.VISIBLE);
            ((TextView) vg.findViewById(R.id.button3))
                    .setVisibility(View.VISIBLE);
            ((TextView) vg.findViewById(R.id.button4))
                    .setVisibility(View.VISIBLE);
            ((TextView) vg.findViewById(R.id.button2)).setText("删除订单");
            ((TextView) vg.findViewById(R.id.button3)).setText("查看物流");
            ((TextView) vg.findViewById(R.id.button4)).setText("评价");
        } else if ("REFUND".equals(state)) {
            ((TextView) vg.findViewById(R.id.button3))
                    .setVisibility(View.GONE);
            // Requires the adapter set in handleResponse; the button for platform review appears
            // only when the adapter reports at least one such goods item, and onClick sends those
            // same items.
            List<GoodsBean> goods = ((OrderDetailAdapter) listView.getAdapter()).getSpecialGoods();
            if (goods.size() > 0) {
                ((TextView) vg.findViewById(R.id.button4))
                        .setVisibility(View.VISIBLE);
                ((TextView) vg.findViewById(R.id.button4)).setText("申请平台介入");

            } else {
                ((TextView) vg.findViewById(R.id.button4))
                        .setVisibility(View.GONE);
            }

        } else {
            // Any state not listed above, for example a finished or cancelled order, hides the
            // whole button bar and its divider.
            vg.findViewById(R.id.listitem_content_button).setVisibility(
                    View.GONE);
            vg.findViewById(R.id.listtline).setVisibility(View.GONE);
        }
        ((TextView) vg.findViewById(R.id.button1)).setOnClickListener(this);
        ((TextView) vg.findViewById(R.id.button2)).setOnClickListener(this);
        ((TextView) vg.findViewById(R.id.button3)).setOnClickListener(this);
        ((TextView) vg.findViewById(R.id.button4)).setOnClickListener(this);
        ((TextView) vg.findViewById(R.id.button2)).setTag(order);
        ((TextView) vg.findViewById(R.id.button3)).setTag(order);
        ((TextView) vg.findViewById(R.id.button4)).setTag(order);

    }

    /**
     * Fills the time fields and shows each panel only when its value is not empty. The countdown
     * is started for any positive numeric value; its panel stays shown only in three known states.
     */
    private void updateTimePanels() {
        // Does nothing until an order with a head record has loaded.
        if (this.model != null && this.model.getData().orderHeadInfo != null) {
            OrderHeadInfo oi = this.model.getData().orderHeadInfo;
            // The overload given only ids fills the seven time views from the head record; the
            // panels below are only ever set visible, never hidden, except the countdown panel.
            this.loadFromBean(
                    new int[]{R.id.orderHeadCreatedate, R.id.cancelOrderDate,
                            R.id.payedTime, R.id.countDown, R.id.yesDeliverDate,
                            R.id.yesReceivedDate, R.id.completeDate}, oi);
            // Each panel is shown only when its value is non-empty, so a null or "" date leaves
            // that panel as the layout has it.
            if (!TextUtils.isEmpty(oi.cancelOrderDate)) {
                this.layout.findViewById(R.id.cancelOrderDatePanel)
                        .setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(oi.orderHeadCreatedate)) {
                this.layout.findViewById(R.id.orderHeadCreatedatePanel)
                        .setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(oi.payedTime)) {
                this.layout.findViewById(R.id.payedTimePanel).setVisibility(
                        View.VISIBLE);
            }
            if (!TextUtils.isEmpty(oi.orderCountDown)) {
                try {
                    long cd = Long.parseLong(oi.orderCountDown);
                    // Zero or negative values start no countdown and leave the panel as it is; for
                    // example "3600" shows the panel and starts Utils.countDown with the prefix
                    // "还有".
                    if (cd > 0) {
                        this.layout.findViewById(R.id.orderCountDownPannel)
                                .setVisibility(View.VISIBLE);
                        Utils.countDown(
                                (TextView) this.layout.findViewById(R.id.countDown),
                                cd, "还有");
                        // Only the three states below give the countdown a label; any other state
                        // hides the panel again after Utils.countDown has already been started.
                        if ("WAITING_FOR_PAY".equals(oi.orderHeadState)) {
                            ((TextView) this.layout
                                    .findViewById(R.id.countTypeText))
                                    .setText("自动关闭：");
                        } else if ("WAITING_FOR_SENT"
                                .equals(oi.orderHeadState)) {
                            ((TextView) this.layout
                                    .findViewById(R.id.countTypeText))
                                    .setText("发货时间：");
                        } else if ("WAITING_FOR_RECEIVING"
                                .equals(oi.orderHeadState)) {
                            ((TextView) this.layout
                                    .findViewById(R.id.countTypeText))
                                    .setText("自动收货：");
                        } else {
                            this.layout
                                    .findViewById(R.id.orderCountDownPannel)
                                    .setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    // Countdown value is not a number; the countdown panel stays as it is
                }
            }
            // Delivery, receipt and completion dates follow the same rule: the panel is shown only
            // when its value is non-empty.
            if (!TextUtils.isEmpty(oi.yesDeliverDate)) {
                this.layout.findViewById(R.id.yesDeliverDatePanel)
                        .setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(oi.yesReceivedDate)) {
                this.layout.findViewById(R.id.yesReceivedDatePanel)
                        .setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(oi.completeDate)) {
                this.layout.findViewById(R.id.completeDatePanel).setVisibility(
                        View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks before the first order reply are ignored, which protects every model.getData()
        // read below.
        if (model != null) {
            if (v.getId() == R.id.wuliu_panel) {
                // Both the company name and the tracking number are needed; WuliuFragment reads
                // them from the two tags set next.
                if (!TextUtils.isEmpty(model.getData().orderHeadInfo.logisticsName) && !TextUtils.isEmpty(model.getData().orderHeadInfo.logisticsNo)) {
                    YjApplication.getInstance().setTag("kuaidiCompany", model.getData().orderHeadInfo.logisticsName);
                    YjApplication.getInstance().setTag("kuaidiId", model.getData().orderHeadInfo.logisticsNo);
                    this.loadFragment(WuliuFragment.class);
                } else {
                    this.showToast("该订单还没有物流信息");

                }
            } else {
                // Taken from the loaded order rather than the orderId field; this local shadows
                // the field in every branch and dialog callback below.
                final String orderId = model.getData().orderHeadInfo.orderHeadId;
                // All views other than the logistics panel are the action buttons, which are
                // TextViews; the action is chosen by their current label.
                String bText = ((TextView) v).getText().toString();
                if ("取消订单".equals(bText)) {

                    DialogUtils.ShowDialog(this.getActivity(0), null,
                            "您是否确定取消该订单?", "确定", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    // Only the positive button posts the request; the negative
                                    // button and dismissal do nothing.
                                    if (arg1 == DialogInterface.BUTTON_POSITIVE) {

                                        CancelOrderRequest er = new CancelOrderRequest(
                                                OrderDetailFragment.this,
                                                getActivity(0), orderId);
                                        post(er);
                                    }
                                }
                            });
                } else if ("付款".equals(bText)) {
                    // A new head record holding only amount, number and id is stored under
                    // "orderInfo" before requesting the transaction number; the GetUnionTnRequest
                    // branch of handleResponse then starts the payment.
                    OrderHeadInfo oi = new OrderHeadInfo();
                    oi.orderHeadAmount = model.getData().orderHeadInfo.orderHeadAmount;
                    oi.orderHeadNo = model.getData().orderHeadInfo.orderHeadNo;
                    oi.orderHeadId = orderId;

                    YjApplication.getInstance().setTag("orderInfo", oi);
                    GetUnionTnRequest gr = new GetUnionTnRequest(this,
                            getActivity(0), orderId);
                    post(gr);
                } else if ("提醒发货".equals(bText)) {
                    RemindDeliverRequest rr = new RemindDeliverRequest(this,
                            getActivity(0), orderId);
                    post(rr);
                } else if ("延长收货".equals(bText)) {
                    // Requires a login model under the "loginmode" tag; its nickname becomes the
                    // dialog title.
                    LoginFinishModel lm = (LoginFinishModel) YjApplication
                            .getInstance().getTag("loginmode");

                    DialogUtils
                            .ShowDialog(this.getActivity(0),
                                    lm.getData().getNickName(),
                                    "您确定延长收货？\n每笔订单只能延长一次", "确定", "取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface arg0,
                                                int arg1) {
                                            if (arg1 == DialogInterface.BUTTON_POSITIVE) {

                                                ExtendDeliverRequest er = new ExtendDeliverRequest(
                                                        OrderDetailFragment.this,
                                                        getActivity(0), orderId);
                                                post(er);
                                            }
                                        }
                                    });

                } else if ("查看物流".equals(bText)) {
                    // Same check and tags as the logistics panel above, so the button and the
                    // panel open the same page.
                    if (!TextUtils.isEmpty(model.getData().orderHeadInfo.logisticsName) && !TextUtils.isEmpty(model.getData().orderHeadInfo.logisticsNo)) {
                        YjApplication.getInstance().setTag("kuaidiCompany", model.getData().orderHeadInfo.logisticsName);
                        YjApplication.getInstance().setTag("kuaidiId", model.getData().orderHeadInfo.logisticsNo);
                        this.loadFragment(WuliuFragment.class);
                    } else {
                        this.showToast("该订单还没有物流信息");

                    }
                } else if ("确认收货".equals(bText)) {

                    // After the positive answer, the ConfireReceiptRequest branch of
                    // handleResponse moves the user to the order list filtered to orders awaiting
                    // evaluation.
                    DialogUtils.ShowDialog(this.getActivity(0), "确定收货",
                            "您确定要收货吗", "确定", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    if (arg1 == DialogInterface.BUTTON_POSITIVE) {

                                        ConfireReceiptRequest cr = new ConfireReceiptRequest(
                                                OrderDetailFragment.this,
                                                getActivity(0), orderId);
                                        post(cr);
                                    }
                                }
                            });

                } else if ("删除订单".equals(bText)) {

                    // On success the catch-all branch of handleResponse calls onBack instead of
                    // reloading the order.
                    DialogUtils.ShowDialog(this.getActivity(0), null,
                            "是否确定删除该订单?", "确定", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    if (arg1 == DialogInterface.BUTTON_POSITIVE) {

                                        DeleteOrderRequest dr = new DeleteOrderRequest(
                                                OrderDetailFragment.this,
                                                getActivity(0), orderId);
                                        post(dr);
                                    }
                                }
                            });

                } else if ("评价".equals(bText)) {
                    // Overwrites the shared current-order id with this order's id before the
                    // evaluation page opens.
                    YjApplication.getInstance().setTag("currOrderId", orderId);
                    loadFragment(PinjiaFragment.class);
                } else if ("申请平台介入".equals(bText)) {
                    // Collects the returnApplyId of each goods item the adapter reports, the same
                    // list chageOperation checked before showing this button; one request covers
                    // all of them.
                    List<GoodsBean> goods = ((OrderDetailAdapter) listView.getAdapter()).getSpecialGoods();
                    List<String> retIds = new ArrayList<String>();
                    for (GoodsBean bean : goods) {
                        retIds.add(bean.returnApplyId);
                    }
                    PlatformEntryRequest cr = new PlatformEntryRequest(this,
                            this.getActivity(0), retIds);
                    post(cr);
                } else if ("联系商家".equals(bText)) {

                    this.showToast("待实现");

                }
            }
        }
    }

}
