/*
 * Builds the order confirmation list: each OrderCartBean becomes one row with its shop title,
 * postage line, buyer message field and a nested sub-row per goods item. Rows are cached by
 * position and kept for the adapter's life, so collectMsgs can later read back what the buyer
 * typed in each row that was shown. Tapping a goods item's add or subtract button builds an
 * OrderBean holding the whole group's goods ids and counts, with the tapped item's count moved by
 * one. It then posts a GetYunfeeRequest that is handed the views to update. setAddressInfo must be
 * called first, or a tap only shows a toast.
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
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.GoodsBean;
import com.cyveno.android.yj.domain.OrderBean;
import com.cyveno.android.yj.domain.OrderCartBean;
import com.cyveno.android.yj.domain.RecieverAddressInfo;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.logic.GetYunfeeRequest;
import com.cyveno.android.yj.view.EditInputView;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private BaseFragment mContext;
	private List<OrderCartBean> dataList;
	/**
	 * Same length and order as res, since the two arrays are passed together to loadFromBean for
	 * the row header; res_field2 and res2 pair the same way for goods sub-rows.
	 */
	String[] res_field = { "shopName" };
	private int[] res = { R.id.listitem_title };

	String[] res_field2 = { "mainPicture", "goodsHeadName", "goodsHeadPrice",
			"goodsHeadCount" };
	private int[] res2 = { R.id.listitem_content_image,
			R.id.listitem_content_name, R.id.listitem_content_price,
			R.id.listitem_content_number };
	/**
	 * Inflated rows keyed by list position; getView reuses these instead of convertView, so each
	 * position keeps its own views, including text typed into the message field.
	 */
	SparseArray<ViewGroup> caches;

	/**
	 * Chosen delivery address; its addrId goes into every quantity-change request, and while it is
	 * null onClick refuses to act.
	 */
	private RecieverAddressInfo addr;

	public interface ItemAlterEnable {
		public void alterItem(View v, int position, Object bean);
	}

	public OrderConfirmListAdapter(BaseFragment ctx, List<OrderCartBean> cr) {
		mContext = ctx;
		dataList = cr;
		caches = new SparseArray<ViewGroup>();
	}

	public void setAddressInfo(RecieverAddressInfo addr) {
		this.addr = addr;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public List<OrderCartBean> getOrderCartList() {
		return dataList;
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
		// A cached row is rebound in place: its fields are reloaded and its goods sub-rows rebuilt
		// below.
		View v = caches.get(position);
		if (v == null) {
			v = LayoutInflater.from(mContext.getActivity(0)).inflate(
					R.layout.orderconfirm_list_item, null);
			caches.put(position, (ViewGroup) v);

		}

		OrderCartBean bean = dataList.get(position);
		((Main) mContext.getActivity(0)).getCurrentFragement()
				.loadFromBean(v, res, res_field, bean);

		// A null or zero traffic value shows the free-postage label instead of a price.
		if (bean.traffic != null && bean.traffic > 0) {
			((TextView) v.findViewById(R.id.postFee))
					.setText("￥" + bean.traffic);
		} else {
			((TextView) v.findViewById(R.id.postFee)).setText("卖家包邮");
		}

		// An empty msg leaves the field untouched, so text already typed into a cached row
		// survives a rebind.
		if (!TextUtils.isEmpty(bean.msg)) {
			((EditInputView) v.findViewById(R.id.msg)).setBodyText(bean.msg);
		}

		ViewGroup parnet = (ViewGroup) v.findViewById(R.id.allorders_listitem_content);
		// Sub-rows from an earlier bind are dropped first; otherwise each rebind would append
		// another copy of the goods.
		parnet.removeAllViews();

		for (int i = 0; i < bean.goodsBeanList.size(); i++) {
			View c = View
					.inflate(mContext.getActivity(0), R.layout.orderconfirm_sublist_item, null);
			// Each button carries three tags that onClick reads back: the row's postFee view under
			// R.string.position, the owning OrderCartBean under R.string.curgoods, and the
			// GoodsBean as the plain tag.
			c.findViewById(R.id.add).setTag(R.string.position,
					v.findViewById(R.id.postFee));
			c.findViewById(R.id.add).setTag(R.string.curgoods, bean);
			c.findViewById(R.id.add).setTag(bean.goodsBeanList.get(i));
			c.findViewById(R.id.add).setOnClickListener(OrderConfirmListAdapter.this);

			c.findViewById(R.id.sub).setTag(R.string.position,
					v.findViewById(R.id.postFee));
			c.findViewById(R.id.sub).setTag(R.string.curgoods, bean);
			c.findViewById(R.id.sub).setTag(bean.goodsBeanList.get(i));
			c.findViewById(R.id.sub).setOnClickListener(OrderConfirmListAdapter.this);

			((TextView) c.findViewById(R.id.totalAmount)).setText("" + bean.goodsBeanList.get(i).goodsHeadCount);
			((Main) mContext.getActivity(0))
					.getCurrentFragement().loadFromBean(c,
					res2, res_field2,
					bean.goodsBeanList.get(i));

			c.setTag(bean.goodsBeanList.get(i));

			parnet.addView(c);
			// A divider goes between goods items, not after the last one.
			if (i < bean.goodsBeanList.size() - 1) {
				addLine(parnet);
			}
		}

		v.setTag(bean);

		return v;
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
		if (v.getId() == R.id.add || v.getId() == R.id.sub) {
			if (addr == null) {
				BaseFragment.showToast("请选择收货人信息");
				return;
			}

			OrderCartBean curOrder = (OrderCartBean) v
					.getTag(R.string.curgoods);
			GoodsBean curGoods = (GoodsBean) v.getTag();
			// the quantity cannot go below 1
			if (v.getId() == R.id.sub && curGoods.goodsHeadCount < 2) {
				return;
			}

			OrderBean bean = new OrderBean();
			bean.addrId = addr.addrId;
			bean.goodsIdList = new ArrayList<String>();
			bean.goodsCountList = new ArrayList<Integer>();
			// Every goods id in the group is sent, and only the tapped item's count is changed.
			// Example: counts A=2, B=3; add on B gives ids [A, B] and counts [2, 4], while sub on
			// A gives [1, 3].
			for (int i = 0; i < curOrder.goodsBeanList.size(); i++) {
				GoodsBean goods = curOrder.goodsBeanList.get(i);
				bean.goodsIdList.add(goods.goodsHeadId);
				if (curGoods.goodsHeadId.equals(goods.goodsHeadId)) {

					bean.goodsCountList
							.add(goods.goodsHeadCount
									+ (v.getId() == R.id.add ? +1 : -1));
				} else {
					bean.goodsCountList.add(goods.goodsHeadCount);
				}

			}
			GetYunfeeRequest re = new GetYunfeeRequest(mContext,
					mContext.getActivity(0), bean);
			re.setGoodsBean(curGoods);
			// 1 marks an increase and 0 a decrease.
			re.setOperType(v.getId() == R.id.add ? 1 : 0);
			re.setOrderCartBean(curOrder);
			re.setNumberText((TextView) ((ViewGroup) v.getParent())
					.findViewById(R.id.totalAmount));
			// Climbs three parents up from the button to find listitem_content_number, so this
			// lookup depends on how deeply the buttons sit in the sub-row layout.
			re.setNumberText2((TextView) ((ViewGroup) ((ViewGroup) v
					.getParent()).getParent().getParent())
					.findViewById(R.id.listitem_content_number));
			// Despite the key name, this tag holds the row's postFee TextView set in getView.
			re.setNumberText3((TextView) v.getTag(R.string.position));

			mContext.post(re);
		}
	}

	/**
	 * Copies each cached row's message text back into its OrderCartBean.msg and returns the same
	 * texts; rows never shown appear in neither.
	 */
	public SparseArray<String> collectMsgs() {
		SparseArray<String> list = new SparseArray<String>();

		// Every cached row is read, whichever positions have been shown; the result is keyed
		// by its index among them.
		for (int i = 0; i < caches.size(); i++) {
			ViewGroup vg = caches.valueAt(i);
			OrderCartBean bean = (OrderCartBean) vg.getTag();
			bean.msg = ((EditInputView) vg.findViewById(R.id.msg)).getBodyText();

			list.append(i, bean.msg);
		}

		return list;
	}
}
