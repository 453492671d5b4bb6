/*
 * Shows the detail of one order as a single list row: the shop header, the order state, and a
 * sub-row per goods item. Each item's return or refund state decides which panels and buttons its
 * sub-row shows. Goods sub-rows are built only when the row is first inflated, so later getView
 * calls refresh just the header and order-state text. Button clicks are dispatched by the button's
 * label, posting a request to view, cancel or modify a return application, or to ask for a refund.
 * A refund needs a bank card model; when that model holds no data, the user is sent to the bank
 * card settings fragment instead.
 */
package com.cyveno.android.yj.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.BankCardDetailModel;
import com.cyveno.android.yj.domain.GoodsBean;
import com.cyveno.android.yj.domain.OrderDetailBean;
import com.cyveno.android.yj.domain.OrderHeadInfo;
import com.cyveno.android.yj.fragements.BankCardSetFragment;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.logic.CanelReturnApplyRequest;
import com.cyveno.android.yj.logic.ReturnApplyDetailRequest;
import com.cyveno.android.yj.logic.ReturnApplyInfoRequest;
import com.cyveno.android.yj.logic.TuikuanRequest;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter implements View.OnClickListener {

    private BaseFragment mContext;
    private List<OrderDetailBean> dataList;
    /**
     * Order head; its orderHeadState decides whether goods without a state may be refunded and
     * which certificate flag a refund sets.
     */
    OrderHeadInfo headInfo;
    String[] res_field = { "shopName", "tatalAmount" };
    private int[] res = { R.id.listitem_title, R.id.listitem_content_allprice_number };

    String[] res_field2 = { "mainPicture", "goodsHeadName", "goodsHeadPrice",
            "goodsHeadCount" };
    private int[] res2 = { R.id.listitem_content_image,
            R.id.listitem_content_name, R.id.listitem_content_price,
            R.id.listitem_content_number };
    /**
     * Goods met in REFUSED_RETURN while building sub-rows; filled only on first inflation and
     * exposed through getSpecialGoods.
     */
    List<GoodsBean> specialGoods = new ArrayList<GoodsBean>();

    public List<GoodsBean> getSpecialGoods() {
        return specialGoods;
    }

    SparseArray<ViewGroup> caches;
    /**
     * While this is null the refund button does nothing; setBankCardDetailModel can supply it
     * later.
     */
    BankCardDetailModel bankCardDetailModel;

    public interface ItemAlterEnable {
        public void alterItem(View v, int position, Object bean);
    }

    public OrderDetailAdapter(BaseFragment ctx, OrderDetailBean cr, OrderHeadInfo headInfo,
                              BankCardDetailModel bm) {
        mContext = ctx;
        // The single order is wrapped in a one-element list, so getCount is always 1 and position
        // is always 0.
        dataList = new ArrayList<OrderDetailBean>();
        dataList.add(cr);
        caches = new SparseArray<ViewGroup>();
        this.headInfo = headInfo;
        bankCardDetailModel = bm;
    }

    public void setBankCardDetailModel(BankCardDetailModel bankCardDetailModel) {
        this.bankCardDetailModel = bankCardDetailModel;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderDetailBean bean = dataList.get(position);
        View v = caches.get(position);

        // Only a cache miss builds the sub-rows, so a goods bean whose state changes afterwards is
        // not redrawn here.
        if (v == null) {
            v = LayoutInflater.from(mContext.getActivity(0)).inflate(
                    R.layout.orderdetail_listitem, null);
            caches.put(position, (ViewGroup) v);

            ViewGroup parnet = (ViewGroup) v
                    .findViewById(R.id.allorders_listitem_content);
            parnet.removeAllViews();

            for (int i = 0; i < bean.goodsBeanList.size(); i++) {
                View c = View.inflate(mContext.getActivity(0),
                        R.layout.orderdetail_item_sublayout, null);
                c.setTag(bean.goodsBeanList.get(i));
                parnet.addView(c);

                mContext.loadFromBean(c, res2,
                        res_field2, bean.goodsBeanList.get(i));
                // handleGoodsState sets goodsState from the return-state text, but the statement
                // after the divider overwrites it with the order-goods text.
                handleGoodsState(bean.goodsBeanList.get(i).orderGoodsState, c, bean.goodsBeanList.get(i));
                if (i < bean.goodsBeanList.size() - 1) {
                    // Dividers go between goods sub-rows, never after the last one.
                    addLine(parnet);
                }

                ((TextView) c.findViewById(R.id.goodsState)).setText(YjApplication.getOrderGoodsText(bean.goodsBeanList.get(i).orderGoodsState));
                ((TextView) c.findViewById(R.id.tuikuan2)).setOnClickListener(this);

                ((TextView) c.findViewById(R.id.tuikuan)).setOnClickListener(this);
                // The statePanel's plain tag is set again to the goods bean, matching what
                // handleGoodsState stores; onClick reads it for the returnApplyId.
                c.findViewById(R.id.statePanel).setOnClickListener(this);
                c.findViewById(R.id.statePanel).setTag(bean.goodsBeanList.get(i));

            }
        }
        ((TextView) v.findViewById(R.id.listitem_state)).setText(YjApplication.getOrderStateText(bean.orderState));

        ((Main) mContext.getActivity(0)).getCurrentFragement()
                .loadFromBean(v, res, res_field, bean);

        v.setTag(bean);

        return v;
    }

    /**
     * Sets visibility for the state panel, the button panel and their lines from the goods state.
     * With the one shown call, state and data.orderGoodsState hold the same value.
     */
    private void handleGoodsState(String state, View c, GoodsBean data) {

        // Any non-empty goods state shows the state panel and keeps the raw state under
        // R.string.position.
        if (!TextUtils.isEmpty(data.orderGoodsState)) {
            c.findViewById(R.id.statePanel).setVisibility(View.VISIBLE);
            ((TextView) c.findViewById(R.id.goodsState)).setVisibility(View.VISIBLE);
            c.findViewById(R.id.stline).setVisibility(View.VISIBLE);
            ((TextView) c.findViewById(R.id.goodsState)).setText(YjApplication.getReturnStateText(data.orderGoodsState));
            c.findViewById(R.id.statePanel).setTag(data);
            c.findViewById(R.id.statePanel).setTag(R.string.position, state);
        } else {
            c.findViewById(R.id.statePanel).setVisibility(View.GONE);
            c.findViewById(R.id.stline).setVisibility(View.GONE);
        }
        // A pending or refused return shows two buttons whose labels are what onClick matches on,
        // so these strings and the ones in onClick must change together.
        if ("APPLY_RETURN".equals(data.orderGoodsState) || "REFUSED_RETURN".equals(data.orderGoodsState)) {
            c.findViewById(R.id.stateButtonPanel).setVisibility(View.VISIBLE);
            c.findViewById(R.id.btline).setVisibility(View.VISIBLE);
            ((TextView) c.findViewById(R.id.tuikuan)).setVisibility(View.VISIBLE);
            ((TextView) c.findViewById(R.id.tuikuan2)).setVisibility(View.VISIBLE);
            ((TextView) c.findViewById(R.id.tuikuan)).setTag(data);
            ((TextView) c.findViewById(R.id.tuikuan2)).setTag(data);


            ((TextView) c.findViewById(R.id.tuikuan2)).setText("修改申请");
            ((TextView) c.findViewById(R.id.tuikuan)).setText("取消申请");
            // Because state equals data.orderGoodsState here, a refused return always reaches
            // specialGoods.
            if ("REFUSED_RETURN".equals(data.orderGoodsState)) {
                if ("REFUSED_RETURN".equals(state) || "REFUND".equals(state)) {
                    specialGoods.add(data);
                }
            }
        } else {
            // Refund is offered for goods with no state unless the order is still awaiting
            // payment, and for goods awaiting shipment or receipt. For example, a goods item with
            // an empty state in a WAITING_FOR_PAY order gets no button panel.
            if ((TextUtils.isEmpty(data.orderGoodsState) && !"WAITING_FOR_PAY".equals(headInfo.orderHeadState)) || "WAITING_FOR_SENT".equals(data.orderGoodsState) || "WAITING_FOR_RECEIVING".equals(data.orderGoodsState)) {
                c.findViewById(R.id.stateButtonPanel).setVisibility(View.VISIBLE);
                c.findViewById(R.id.btline).setVisibility(View.VISIBLE);

                ((TextView) c.findViewById(R.id.tuikuan2)).setVisibility(View.GONE);
                ((TextView) c.findViewById(R.id.tuikuan)).setTag(data);
                ((TextView) c.findViewById(R.id.tuikuan)).setText("退款");
            } else {
                c.findViewById(R.id.stateButtonPanel).setVisibility(View.GONE);
                c.findViewById(R.id.btline).setVisibility(View.GONE);
            }
        }

        // The outer panel shows when either inner panel is visible, so this must run after both
        // are decided.
        if (c.findViewById(R.id.statePanel).getVisibility() == View.VISIBLE || c.findViewById(R.id.stateButtonPanel).getVisibility() == View.VISIBLE) {
            c.findViewById(R.id.goodsStatePanel).setVisibility(View.VISIBLE);
        } else {
            c.findViewById(R.id.goodsStatePanel).setVisibility(View.GONE);
        }
    }

    private void addLine(ViewGroup parnet) {
        View v = new View(mContext.getActivity(0));
        v.setBackgroundColor(mContext.getResources().getColor(
                R.color.line_color));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(R.dimen.px1));
        parnet.addView(v, lp);
    }

    @Override
    public void onClick(View v) {
        // Every view this listener is attached to carries a GoodsBean as its plain tag.
        GoodsBean bg = (GoodsBean) v.getTag();
        if (v.getId() == R.id.statePanel) {
            ReturnApplyDetailRequest re = new ReturnApplyDetailRequest(mContext, mContext.getActivity(), bg.returnApplyId);
            mContext.post(re);
        } else {
            // Buttons are told apart by the current label that handleGoodsState gave them.
            String text = ((TextView) v).getText().toString();
            if ("取消申请".equals(text)) {
                CanelReturnApplyRequest re = new CanelReturnApplyRequest(mContext, mContext.getActivity(0), bg.returnApplyId);
                re.setGoodsBean(bg);
                mContext.post(re);
            } else if ("修改申请".equals(text)) {
                ReturnApplyInfoRequest re = new ReturnApplyInfoRequest(mContext, mContext.getActivity(0), bg.returnApplyId);
                re.setGoodsBean(bg);
                mContext.post(re);
            } else if ("退款".equals(text)) {
                // Without a bank card model, the refund tap is ignored silently.
                if (bankCardDetailModel == null) {
                    return;
                }
                if (bankCardDetailModel.getData() != null) {
                    // Stores "0" under nendCertificate while the order is waiting to be sent and
                    // "1" otherwise, before the refund request is posted.
                    if ("WAITING_FOR_SENT".equals(headInfo.orderHeadState)) {
                        YjApplication.getInstance().setTag("nendCertificate", "0");
                    } else {
                        YjApplication.getInstance().setTag("nendCertificate", "1");
                    }
                    TuikuanRequest tr = new TuikuanRequest(mContext, mContext.getActivity(0), bg.goodsHeadId, headInfo.orderHeadId);
                    tr.bg = bg;
                    mContext.post(tr);
                } else {
                    BaseFragment.showToast("你还没设置银行卡，请先设置银行卡");
                    mContext.loadFragment(BankCardSetFragment.class);
                }
            }
        }
    }
}
