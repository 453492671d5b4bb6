/*
 * Generic list adapter. For each row it inflates the given layout and fills it from the item at
 * that position via the current fragment's loadFromBean, optionally limited to named fields. After
 * binding, an optional ItemAlterEnable callback can adjust the row. The Context must be the Main
 * activity.
 */
package com.cyveno.android.yj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyveno.android.yj.activity.Main;

import java.util.List;

public class GeneralAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<?> dataList;
	private int[] ids;
	private int layout;
	/**
	 * Set only by the constructors that take an ItemAlterEnable. Otherwise it is null and skipped.
	 */
	private ItemAlterEnable itemAlterCallback;
	/**
	 * Null unless passed in, and null selects the ids-only form of loadFromBean.
	 */
	private String[] fields;
	public GeneralAdapter(Context ctx, List<?> cr, int layout, int[] ids, ItemAlterEnable itemEnable) {
		this.mContext = ctx;
		this.dataList = cr;
		this.ids = ids;
		this.layout = layout;
		this.itemAlterCallback = itemEnable;
	}
	
	public GeneralAdapter(Context ctx, List<?> cr, int layout, int[] ids, String[] fields, ItemAlterEnable itemEnable) {
		this.mContext = ctx;
		this.dataList = cr;
		this.ids = ids;
		this.layout = layout;
		this.fields = fields;
		this.itemAlterCallback = itemEnable;
	}
	
	public GeneralAdapter(Context ctx, List<?> cr, int layout, int[] ids, String[] fields) {
		this.mContext = ctx;
		this.dataList = cr;
		this.ids = ids;
		this.layout = layout;
		this.fields = fields;
	}

	public GeneralAdapter(Context ctx, List<?> cr, int layout, int[] ids) {
		this.mContext = ctx;
		this.dataList = cr;
		this.ids = ids;
		this.layout = layout;
	}

	
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the list element. The element itself is on the row's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call and convertView is not reused, so nothing from a
		// previous item carries over.
		View view = LayoutInflater.from(mContext).inflate(layout, null);
		Object item = dataList.get(position);
		if(fields != null){
			((Main)mContext).getCurrentFragement().loadFromBean(view, ids, fields, item);
		}else{
			((Main)mContext).getCurrentFragement().loadFromBean(view, ids, item);
		}
		view.setTag(item);
		if(itemAlterCallback != null){
			itemAlterCallback.alterItem(view, position, item);
		}
		return view;
	}
	
	
	/**
	 * Hook for per-row changes after binding. It receives the row, its position and its item.
	 */
	public interface ItemAlterEnable{
		void alterItem(View view, int position, Object item);
	}
}
