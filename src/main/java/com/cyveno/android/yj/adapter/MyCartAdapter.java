/*
 * Shows a shopping cart as one row per supplier, each holding a sub-list of goods rows with their
 * own checkboxes, and keeps the supplier boxes, goods boxes, select-all box and a running total in
 * step. getView builds and caches the rows. onCheckedChanged passes ticks between a supplier box
 * and its goods boxes and then calls updateTotal, which sums what getSelectedItems returns.
 * onClick switches a supplier between its info and edit panels and posts add, minus and delete
 * requests for single goods. Selection is read from the cached row views themselves, so rows never
 * built count as unselected, and update or notifyDataSetChanged discards all of it.
 */
package com.cyveno.android.yj.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.GoodsBean;
import com.cyveno.android.yj.domain.OrderCartBean;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.logic.DeleteCartRequest;
import com.cyveno.android.yj.logic.UpdateGoodsOneRequest;

import java.util.ArrayList;
import java.util.List;

public class MyCartAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Index-aligned with res: the bean field named at res_field[i] is loaded by loadFromBean into
	 * the view with id res[i], here the supplier name into the row title.
	 */
	String res_field[] = { "shopName" };
	private int res[] = { R.id.listitem_title };

	/**
	 * Same pairing as res_field and res, used for each goods sub-row: picture, name, price and
	 * count.
	 */
	String res_field2[] = { "mainPicture", "goodsHeadName", "goodsHeadPrice",
			"goodsHeadCount" };
	private int res2[] = { R.id.listitem_content_image,
			R.id.listitem_content_name, R.id.listitem_content_price,
			R.id.listitem_content_number };

	/**
	 * Held by reference, so update() refills the caller's own list.
	 */
	private List<OrderCartBean> dataList;
	private BaseFragment mContext;
	/**
	 * Row views keyed by list position; they are also the only source for selection and totals.
	 */
	SparseArray<ViewGroup> caches;
	/**
	 * suppId values of suppliers currently in edit mode; getView reads it so a rebuilt row reopens
	 * in the same mode.
	 */
	List<String> editGoods;
	/**
	 * Optional select-all box and total label; the two-argument constructor leaves both null, and
	 * then no total is kept.
	 */
	CheckBox selectAll;
	TextView total;

	public MyCartAdapter(BaseFragment ctx, List<OrderCartBean> cr,
			CheckBox selAll, TextView total) {
		mContext = ctx;
		dataList = cr;
		caches = new SparseArray<ViewGroup>();
		editGoods = new ArrayList<String>();
		this.selectAll = selAll;
		this.total = total;
	}

	public MyCartAdapter(BaseFragment ctx, List<OrderCartBean> cr) {
		this(ctx, cr, null, null);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than an OrderCartBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are cached per position and convertView is never used, so each position keeps its
		// own row and its checkbox states survive scrolling; notifyDataSetChanged, and so update(),
		// clears the cache, so new data gets new rows.
		View itemView = caches.get(position);
		OrderCartBean orderCart = dataList.get(position);
		boolean cached = itemView != null;
		if (itemView == null) {
			itemView = LayoutInflater.from(mContext.getActivity(0)).inflate(
					R.layout.mycart_list_item, null);
			itemView.findViewById(R.id.listitem_state)
					.setOnClickListener(this);

			// Supplier checkbox; each goods checkbox later gets this box as its tag.
			CheckBox cb = (CheckBox) itemView.findViewById(R.id.selectedBox);
			cb.setOnCheckedChangeListener(this);
			caches.put(position, (ViewGroup) itemView);
		}
		ViewGroup vg = ((ViewGroup) itemView
				.findViewById(R.id.allorders_listitem_content));
		// Goods rows are built only with a new row; a cached row keeps them, and with them their
		// checkboxes, in step with its supplier box.
		if (!cached) vg.removeAllViews();
		for (int i = 0; !cached && i < orderCart.goodsBeanList.size(); i++) {
			View subView = View.inflate(mContext.getActivity(0),
					R.layout.mycart_item_sublayout, null);
			// A supplier in edit mode builds its goods already showing the edit panel, matching
			// the "完成" label set below.
			if (editGoods.contains(orderCart.suppId)) {
				subView.findViewById(R.id.infoPanel).setVisibility(View.GONE);
				subView.findViewById(R.id.editPanel).setVisibility(
						View.VISIBLE);
			}
			subView.findViewById(R.id.add).setOnClickListener(this);
			subView.findViewById(R.id.sub).setOnClickListener(this);
			subView.findViewById(R.id.delete).setOnClickListener(this);

			// add and sub carry the GoodsBean; delete carries it as its plain tag and the
			// supplier's OrderCartBean under the R.string.curgoods key, which onClick reads back
			// for DeleteCartRequest.
			subView.findViewById(R.id.add).setTag(orderCart.goodsBeanList.get(i));
			subView.findViewById(R.id.sub).setTag(orderCart.goodsBeanList.get(i));
			subView.findViewById(R.id.delete).setTag(R.string.curgoods, orderCart);
			subView.findViewById(R.id.delete).setTag(orderCart.goodsBeanList.get(i));

			((CheckBox) subView.findViewById(R.id.selectedItem)).setOnCheckedChangeListener(this);
			((CheckBox) subView.findViewById(R.id.selectedItem)).setTag(itemView.findViewById(R.id.selectedBox));
			((TextView)subView.findViewById(R.id.totalAmount)).setText(""+orderCart.goodsBeanList.get(i).goodsHeadCount);
			mContext.loadFromBean(subView, res2, res_field2,orderCart.goodsBeanList.get(i));
			// getSelectedItems reads this tag to drop an unticked goods from the copied supplier
			// bean.
			subView.setTag(orderCart.goodsBeanList.get(i));
			vg.addView(subView);
			// A divider follows each goods row; dividers have no selectedItem view, so the
			// checkbox loops skip them through the instanceof test.
			addLine(vg);
		}

		// The label text doubles as the edit state that onClick checks.
		if (editGoods.contains(orderCart.suppId)) {
			((TextView) itemView.findViewById(R.id.listitem_state)).setText("完成");
		} else {
			((TextView) itemView.findViewById(R.id.listitem_state)).setText("编辑");
		}
		itemView.findViewById(R.id.listitem_state)
				.setTag(orderCart);
		((Main) mContext.getActivity(0)).getCurrentFragement().loadFromBean(itemView,res,res_field, orderCart);
		itemView.setTag(orderCart);

		return itemView;
	}

	/**
	 * Appends a divider as high as R.dimen.px1 in the line colour.
	 */
	private void addLine(ViewGroup parent) {
		View view = new View(mContext.getActivity(0));
		view.setBackgroundColor(mContext.getResources().getColor(
				R.color.line_color));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) mContext.getResources().getDimension(R.dimen.px1));
		parent.addView(view, params);
	}

	/**
	 * Ticking each cached supplier box fires onCheckedChanged, which ticks its goods; unticking a
	 * supplier box leaves its goods alone, so goods boxes are cleared directly when checked is
	 * false.
	 */
	public void selectAll(boolean checked) {
		for (int i = 0; i < caches.size(); i++) {
			ViewGroup vg = caches.valueAt(i);
			if (vg != null)
				((CheckBox) vg.findViewById(R.id.selectedBox))
						.setChecked(checked);
			if (!checked) {
				ViewGroup sub = (ViewGroup) vg
						.findViewById(R.id.allorders_listitem_content);
				for (int j = 0; j < sub.getChildCount(); j++) {
					View view = sub.getChildAt(j).findViewById(
							R.id.selectedItem);
					if (view instanceof CheckBox) {
						((CheckBox) view).setChecked(false);
					}
				}
			}
		}
	}

	/**
	 * For each cached row, copies the supplier bean and removes each goods whose row box is
	 * unticked, matched by the GoodsBean tag; suppliers left with no goods are dropped. For
	 * example, a supplier with three goods, one unticked, comes back with two.
	 */
	public List<OrderCartBean> getSelectedItems() {
		List<OrderCartBean> rs = new ArrayList<OrderCartBean>();
		for (int i = 0; i < caches.size(); i++) {
			ViewGroup vg = caches.valueAt(i);
			OrderCartBean orderCart = ((OrderCartBean) vg.getTag()).copy();
			ViewGroup svg = (ViewGroup) vg
					.findViewById(R.id.allorders_listitem_content);
			for (int j = 0; j < svg.getChildCount(); j++) {
				View view = svg.getChildAt(j).findViewById(R.id.selectedItem);
				if (view instanceof CheckBox && !((CheckBox) view).isChecked()) {
					orderCart.goodsBeanList.remove(svg.getChildAt(j).getTag());
				}
			}
				if (orderCart.goodsBeanList.size() > 0) {
					rs.add(orderCart);
				}

			
		}

		return rs;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A goods box changed: unticking it unticks its supplier box, and once every goods box of
		// that supplier is ticked the supplier box is ticked again.
		if (buttonView.getId() == R.id.selectedItem) {
			CheckBox parent = (CheckBox) buttonView.getTag();
			if (!isChecked) {
				parent.setChecked(false);
			}
			// The supplier box's grandparent is the row, which holds the goods container.
			ViewGroup top = (ViewGroup) ((ViewGroup) parent.getParent())
					.getParent();
			ViewGroup sub = (ViewGroup) top
					.findViewById(R.id.allorders_listitem_content);
			boolean isallCheck = true;
			for (int j = 0; j < sub.getChildCount(); j++) {
				View view = sub.getChildAt(j).findViewById(R.id.selectedItem);
				if (view instanceof CheckBox
						&& !((CheckBox) view).isChecked()) {
					isallCheck = false;
					break;
				}
			}
			if (isallCheck) {
				parent.setChecked(true);
			}
		} else {
			// A supplier box ticked: ticks each of its goods boxes, each of which re-enters this
			// method. Unticking the supplier box, including the untick sent from a goods box
			// above, leaves the goods as they are.
			if (isChecked) {
				ViewGroup sub = (ViewGroup) ((ViewGroup) buttonView.getParent()
						.getParent())
						.findViewById(R.id.allorders_listitem_content);
				for (int j = 0; j < sub.getChildCount(); j++) {
					View view = sub.getChildAt(j).findViewById(
							R.id.selectedItem);
					if (view instanceof CheckBox) {
						((CheckBox) view).setChecked(isChecked);
					}
				}
			}
		}
		if(total!=null){
			updateTotal();
		}
	}

	/**
	 * Sums the current selection and shows it as a plain double string such as "58.0", or "0.0"
	 * with nothing selected; total must be set.
	 */
	public void updateTotal() {
		List<OrderCartBean> allSelected = getSelectedItems();
		double sum = 0;
		if (allSelected != null && allSelected.size() > 0) {
			for (OrderCartBean ob : allSelected) {
				// Each selected supplier adds its checked goods' count times price plus traffic,
				// with a null traffic counted as 0; for example 2 x 25.0 and traffic 8 give 58.0.
				double price = 0;
				for (GoodsBean gb : ob.goodsBeanList) {
					price += gb.goodsHeadCount * gb.goodsHeadPrice;
				}
				sum += price + (ob.traffic==null?0:ob.traffic.doubleValue());
			}
		}
		total.setText(sum + "");
	}

	@Override
	public void onClick(View v) {
		// The label text, not editGoods, decides the direction: "编辑" opens the edit panels and
		// records the suppId, and any other text closes them and removes it.
		if (v.getId() == R.id.listitem_state) {
			String txt=((TextView)v).getText().toString();
			if ("编辑".equals(txt)) {
				ViewGroup sub = (ViewGroup) ((ViewGroup) v.getParent()
						.getParent())
						.findViewById(R.id.allorders_listitem_content);
				for (int j = 0; j < sub.getChildCount(); j++) {
					View view = sub.getChildAt(j).findViewById(R.id.infoPanel);
					if (view != null) {
						view.setVisibility(View.GONE);
						sub.getChildAt(j).findViewById(R.id.editPanel).setVisibility(View.VISIBLE);
					}
				}
				((TextView) v).setText("完成");
				OrderCartBean ob = (OrderCartBean) v
						.getTag();
				if (!editGoods.contains(ob.suppId)) {
					editGoods.add(ob.suppId);
				}
			} else {
				ViewGroup sub = (ViewGroup) ((ViewGroup) v.getParent()
						.getParent())
						.findViewById(R.id.allorders_listitem_content);
				for (int j = 0; j < sub.getChildCount(); j++) {
					View view = sub.getChildAt(j).findViewById(R.id.editPanel);
					if (view != null) {
						view.setVisibility(View.GONE);
						sub.getChildAt(j).findViewById(R.id.infoPanel).setVisibility(View.VISIBLE);
					}
				}
				((TextView) v).setText("编辑");
				OrderCartBean ob = (OrderCartBean) v
						.getTag();
				editGoods.remove(ob.suppId);
			}
		}else if(v.getId()==R.id.add){
			GoodsBean gb=(GoodsBean) v.getTag();
			// Posts an "ADD" request for this goods' orderCartId and gives it two count views to
			// update: the one in the edit panel and listitem_content_number three levels up in the
			// goods row.
			UpdateGoodsOneRequest add=new UpdateGoodsOneRequest(mContext, mContext.getActivity(0), gb.orderCartId, "ADD");
			add.setNumberView((TextView) ((ViewGroup)v.getParent()).findViewById(R.id.totalAmount));
			add.setNumberView2((TextView)((ViewGroup)((ViewGroup)((ViewGroup)v.getParent()).getParent()).getParent()).findViewById(R.id.listitem_content_number));

			add.setGoodsBean(gb);
			mContext.post(add);
		}else if(v.getId()==R.id.sub){
			GoodsBean gb=(GoodsBean) v.getTag();
			UpdateGoodsOneRequest minus=new UpdateGoodsOneRequest(mContext, mContext.getActivity(0), gb.orderCartId, "MINUS");
			minus.setNumberView((TextView) ((ViewGroup)v.getParent()).findViewById(R.id.totalAmount));
			minus.setNumberView2((TextView)((ViewGroup)((ViewGroup)((ViewGroup)v.getParent()).getParent()).getParent()).findViewById(R.id.listitem_content_number));
			minus.setGoodsBean(gb);
			mContext.post(minus);
		}else if(v.getId()==R.id.delete){
			GoodsBean gb=(GoodsBean) v.getTag();
			// Deletes one goods by wrapping its orderCartId in a one-element list.
			List<String> cartIds=new ArrayList<String>();
			cartIds.add(gb.orderCartId);
			DeleteCartRequest dr=new DeleteCartRequest(mContext, mContext.getActivity(0), cartIds);
			dr.setOrderCartBean((OrderCartBean) v.getTag(R.string.curgoods));
			dr.setGoodsBean(gb);
			mContext.post(dr);
		}
	}

	public interface ItemAlterEnable {
		public abstract void alterItem(View itemView, int position, Object object);
	}

	@Override
	public void notifyDataSetChanged() {
		// Cached rows belong to the old data, so they are dropped and getView rebuilds every row.
		caches.clear();
		// The new rows start unticked, so select-all is unticked with them.
		if (selectAll != null) selectAll.setChecked(false);
		super.notifyDataSetChanged();
	}

	public void update(ArrayList<OrderCartBean> data) {
		// Refills the shared list in place; null data leaves it empty.
		dataList.clear();
		if (data != null) {
			dataList.addAll(data);
		}
		notifyDataSetChanged();
	}

}
