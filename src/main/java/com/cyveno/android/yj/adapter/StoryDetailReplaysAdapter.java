/*
 * Renders story reply rows from StoryReplyInfo beans into a layout id chosen by the caller,
 * reusing convertView when one is given. Each row is filled in two passes through the current
 * fragment of the Main activity: first the replier's user info, then the reply's own fields.
 */
package com.cyveno.android.yj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.StoryReplyInfo;

import java.util.List;

public class StoryDetailReplaysAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<StoryReplyInfo> dataList;
	/**
	 * Filled from the reply's userHeadInfo; res2 is filled from the reply bean itself.
	 */
	private int[] res = { R.id.icon, R.id.nickName };
	private int[] res2 = { R.id.replyTime, R.id.replyContent };
	
	private int layout;
	
	public interface ItemAlterEnable {
		public void alterItem(View v, int position, Object bean);
	}
	
	public StoryDetailReplaysAdapter(Context ctx, List<StoryReplyInfo> cr,
	                        int layout) {
		mContext = ctx;
		dataList = cr;
		this.layout = layout;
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
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(layout, null);
		}
		
		// mContext must be a Main activity, because each bind casts it to reach the current
		// fragment.
		StoryReplyInfo tag = dataList.get(position);
		((Main) mContext).getCurrentFragement()
				.loadFromBean(v, res, tag.userHeadInfo);
		((Main) mContext).getCurrentFragement().loadFromBean(v, res2, tag);
		
		// The reply bean is kept as the row tag, so a click handler can get it back from the view.
		v.setTag(tag);
		
		return v;
	}
	
}
