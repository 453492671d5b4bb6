/*
 * Shows guide pages whose images are drawable resource ids, one page per id. Page views are cached
 * by position. instantiateItem reuses a cached view after detaching it. destroyItem frees the
 * view's bitmap and drops it from the cache, so the next visit inflates a new one. The View-based
 * PagerAdapter overloads are used, and they expect the container to be a ViewPager.
 */
package com.cyveno.android.yj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.util.Utils;

import java.util.List;

/**
 * 引导页面适配器
 */
public class GuidePageAdapter extends PagerAdapter {
    private List<Integer> mPageList = null;
    private Context ctx;
    private SparseArray<View> caches;

    public GuidePageAdapter(Context ctx, List<Integer> list) {
        mPageList = list;
        this.ctx= ctx;
        caches = new SparseArray<View>();
    }

    
    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
    	 return view == (object);
    }
    
    @Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
    
	@Override
	public Object instantiateItem(View container, int position) {
		View page = caches.get(position);
		// A cached page may still be attached, so it is removed first, because adding a view that
		// already has a parent throws.
		if(page == null){
			page = View.inflate(ctx, R.layout.guide_view1, null);
			caches.put(position, page);
		}else{
			((ViewGroup)container).removeView(page);
		}
		Utils.smartLoadImg("drawable://"+String.valueOf(mPageList.get(position)), (ImageView) page.findViewById(R.id.imageView1));
		((ViewPager) container).addView(page);
		return page;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	@Override
	public Parcelable saveState() {
		return null;
	}
	@Override
	public void startUpdate(View container) {
	}
	@Override
	public void finishUpdate(View container) {
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Assumes a cache entry exists for this position. That holds because the pager only
		// destroys pages it has instantiated.
		ImageView iv = (ImageView) caches.get(position).findViewById(R.id.imageView1);
		if(iv != null){
			if(iv.getDrawable() instanceof BitmapDrawable){
				Bitmap bit = ((BitmapDrawable)iv.getDrawable()).getBitmap();
				// An empty ColorDrawable is swapped in before recycle, so the view no longer draws
				// the bitmap being freed.
				iv.setImageDrawable(new ColorDrawable());
				bit.recycle();
				iv.setImageDrawable(null);
				// The entry is removed only when a bitmap was freed. Otherwise the view stays
				// cached and is reused.
				caches.remove(position);
			}
		}
		((ViewGroup)container).removeView((View)object);
	}
}
