/*
 * Shows banners in a ViewPager, where each list item is either an image address string or an
 * AdvertiseInfoModel.Data record. Each position's page is inflated once, kept in viewList and
 * reused. Every instantiateItem call refreshes only the page's image and tags. Tapping a Data
 * banner stores its backResult on the application object and asks Main to load the goods detail or
 * the URL fragment. The Context passed in must be the Main activity, because instantiateItem casts
 * it.
 */
package com.cyveno.android.yj.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.domain.AdvertiseInfoModel;
import com.cyveno.android.yj.fragements.GoodsDetailFragment;
import com.cyveno.android.yj.fragements.OpenUrlFragment;
import com.cyveno.android.yj.util.Utils;

import java.util.List;

/**
 * 广告轮播适配器
 */
public class BannersAdapter extends PagerAdapter {
    private List<?> mPageList = null;
    private Context ctx;
    /**
     * Page views keyed by position. Entries are never removed, so each page is built only once.
     */
    private SparseArray<View> viewList;

    public BannersAdapter(Context ctx, List<?> list) {
        mPageList = list;
        this.ctx= ctx;
        viewList = new SparseArray<View>();
    }

    
    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
    	 return view == object;
    }
    
    @Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
    
	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		
		// First visit to this position: build the page, wire its click, and attach it to the
		// pager.
		if(viewList.get(position)==null){
			final View page = View.inflate(ctx, R.layout.guide_view1, null);
			page.findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A String banner also becomes the tag, so it fails this check and tapping it
					// does nothing. A Data banner with an empty backResult is ignored too.
					if(v.getTag() instanceof AdvertiseInfoModel.Data){
						AdvertiseInfoModel.Data banner = (AdvertiseInfoModel.Data) v.getTag();
						if(!TextUtils.isEmpty(banner.backResult)){
							// backType "GOODS" opens goods detail with backResult as the goods
							// key. Every other type treats backResult as a URL to open.
							if("GOODS".equals(banner.backType)){
								YjApplication.getInstance().setTag("curr_goods", banner.backResult);
								Main.getInstance().loadFragment(GoodsDetailFragment.class); 
							}else{
								YjApplication.getInstance().setTag("openUrl", banner.backResult);
								Main.getInstance().loadFragment(OpenUrlFragment.class);
							}
						}
					}
				}
			});
			((Main)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
					// The page is added only when it is first built. destroyItem never detaches
					// it, so it stays in the container, and adding a view that already has a
					// parent throws.
					container.addView(page);
				}
			});
			viewList.put(position, page);
		}
		final View page = viewList.get(position);
		Object banner = mPageList.get(position);
		// A String item is used directly as the image address. Otherwise the Data record's backPic
		// is loaded, with banner_image passed as the drawable argument.
		Utils.smartLoadImg((banner instanceof String) ? (String)banner:((AdvertiseInfoModel.Data)banner).backPic, (ImageView) page.findViewById(R.id.imageView1), R.drawable.banner_image);
		// The click listener reads this tag, so it is refreshed every time the page is bound.
		page.findViewById(R.id.imageView1).setTag(banner);
		page.setTag(banner);
		return page;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	@Override
	public Parcelable saveState() {
		// No adapter state is saved, so a recreated pager rebuilds its pages from the list.
		return null;
	}
	@Override
	public void startUpdate(View container) {
	}
	@Override
	public void finishUpdate(View container) {
	}
	/**
	 * Pages stay attached, which is why instantiateItem can reuse a cached view without adding it
	 * again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
