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

import java.util.List;

/**
 * Grid of the goods linked to a story; views are cached per position and never recycled.
 */
public class StoryGoodsAdapter extends BaseAdapter {

	Context context;
	List<GoodsHeadInfo> data;
	/**
	 * One view per position, kept as long as the adapter; convertView is never used, so the grid
	 * keeps every row it has shown.
	 */
	SparseArray<View> cache = new SparseArray<View>();

	public StoryGoodsAdapter(Context context, List<GoodsHeadInfo> data) {
		super();
		this.context = context;
		this.data = data;
	}

	public class ViewHolder {
		ImageView mainPicture;
		TextView goodsHeadName, goodsHeadPrice;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = cache.get(position);
		// Only a new view gets its picture; the name and price below are set on every call.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.story_detail_grid, null);
			cache.put(position, view);
			holder.mainPicture = (ImageView) view.findViewById(R.id.mainPicture);
			holder.goodsHeadName = (TextView) view.findViewById(R.id.goodsHeadName);
			holder.goodsHeadPrice = (TextView) view.findViewById(R.id.goodsHeadPrice);
			// A cached view always belongs to the same position, so the image is loaded once.
			Utils.smartLoadImg(data.get(position).mainPicture, holder.mainPicture);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.goodsHeadName.setText(data.get(position).goodsHeadName);
		holder.goodsHeadPrice.setText("￥ " + data.get(position).goodsHeadPrice);
		// StoryDetailFragment hands this item to the goods detail screen as "curr_goods".
		view.setTag(R.string.curstory, data.get(position));
		return view;
	}

}
