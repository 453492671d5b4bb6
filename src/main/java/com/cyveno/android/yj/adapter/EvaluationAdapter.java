/*
 * Lists goods to be rated. Each GoodsBean is bound into a row through the current fragment's
 * loadFromBean. Later, the user's text and star rating are read back out of those rows. Row views
 * are cached per position instead of recycled, so typed comments and ratings survive scrolling and
 * remain available to collect. The Context must be the Main activity.
 */
package com.cyveno.android.yj.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.GoodsBean;
import com.cyveno.android.yj.domain.GoodsEvaluationInfo;

import java.util.ArrayList;
import java.util.List;

public class EvaluationAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsBean> dataList;
	private int[] ids;
	private int layout;
	private ItemAlterEnable itemAlterCallback;
	private String[] fields;
	/**
	 * Row views by list position. A row enters only once getView has built it, and stays for the
	 * adapter's lifetime.
	 */
	SparseArray<View> caches;
	public EvaluationAdapter(Context ctx, List<GoodsBean> cr, int layout, int[] ids, String[] fields) {
		this.mContext = ctx;
		this.dataList = cr;
		this.ids = ids;
		this.layout = layout;
		this.fields = fields;
		this.caches = new SparseArray<View>();
	}
	
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the GoodsBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = caches.get(position);

		// convertView is ignored, because reusing it would share one row's input between goods.
		if(caches.get(position)==null){
			view = LayoutInflater.from(mContext).inflate(layout, null);
			caches.put(position, view);
		}
		Object ii = dataList.get(position);
		// With fields, values are bound by the named fields. Without them, loadFromBean gets the
		// ids alone.
		if(fields != null){
			((Main)mContext).getCurrentFragement().loadFromBean(view, ids, fields, ii);
		}else{
			((Main)mContext).getCurrentFragement().loadFromBean(view, ids, ii);
		}
		// collect relies on this tag to find the bean behind each row.
		view.setTag(ii);
		if(itemAlterCallback != null){
			itemAlterCallback.alterItem(view, position, ii);
		}
		return view;
	}
	
	
	public interface ItemAlterEnable{
		void alterItem(View view, int position, Object ii);
	}
	/**
	 * 收集评论数据
	 */
	public List<GoodsEvaluationInfo> collect(){
		ArrayList<GoodsEvaluationInfo> evaluationArray=new ArrayList<GoodsEvaluationInfo>();
		// Looks up keys 0 to size()-1, so every position in that range must already have been
		// displayed. Rows never shown are not in the result.
		for (int i = 0; i < caches.size(); i++) {
			View item=caches.get(i);
			GoodsBean gb=(GoodsBean)item.getTag();
			GoodsEvaluationInfo ge = new GoodsEvaluationInfo();
			ge.goodsEvaluationContent =((EditText)item.findViewById(R.id.pjContent)).getText().toString();
			// The RatingBar's float rating is widened to double, so 4.5 stars gives 4.5.
			ge.goodsEvaluationGrade =  (double) ((RatingBar)item.findViewById(R.id.goodScore)).getRating();
			ge.goodsHeadId=gb.goodsHeadId;
			ge.goodsHeadName=gb.goodsHeadName;
			evaluationArray.add(ge);
		}
		return evaluationArray;
	}
}
