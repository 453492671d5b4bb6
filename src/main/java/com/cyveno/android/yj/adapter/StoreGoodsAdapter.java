/*
 * Binds store goods into a grid, one cell per GoodsHeadInfo showing its image, name, price and a
 * sales-count description. Cells are cached by position and reach their views through a ViewHolder
 * kept as the plain tag. The goods bean is stored under a separate key for click handlers.
 */
package com.cyveno.android.yj.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.domain.GoodsHeadInfo;
import com.cyveno.android.yj.util.Utils;

import java.util.ArrayList;

public class StoreGoodsAdapter extends BaseAdapter {

	Context context;
	ArrayList<GoodsHeadInfo> data;
	/**
	 * One view per position, kept for the adapter's life; convertView is ignored, so a position
	 * always gets back its own cell.
	 */
	SparseArray<View> cache = new SparseArray<View>();

	public StoreGoodsAdapter(Context context, ArrayList<GoodsHeadInfo> data) {
		super();
		this.context = context;
		this.data = data;
	}

	public class ViewHolder {
		ImageView image;
		TextView textName, textPrice, textXiaoliang;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? 0 : data.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = cache.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.goocqyj_story_grid, null);

			cache.put(position, view);
			holder.image=(ImageView)view.findViewById(R.id.gridimage_item);
			holder.textName=(TextView)view.findViewById(R.id.text_item);
			holder.textPrice=(TextView)view.findViewById(R.id.price_number);
			holder.textXiaoliang=(TextView)view.findViewById(R.id.BuyaFew_number);
			// The holder takes the plain tag, so the goods bean goes under R.string.curstory
			// below.
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The image is loaded on every bind: a cached view keeps its position, not its goods.
		Utils.smartLoadImg(data.get(position).mainPicture, holder.image);
		holder.textName.setText(data.get(position).goodsHeadName);
		holder.textPrice.setText(data.get(position).goodsHeadPrice+"");
		// The boxed sell sum is unboxed and formatted by Utils.getNumberDesc before display.
		holder.textXiaoliang.setText(Utils.getNumberDesc(data.get(position).goodsHeadSellsum.longValue()));
		view.setTag(R.string.curstory, data.get(position));
		return view;
	}

}
