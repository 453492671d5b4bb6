/*
 * Lists stories the user has favourited, reusing row views through a ViewHolder, and serves as
 * click listener for each row's share, comment and collect buttons. getView binds the story fields
 * from storyHeadInfo and tags the buttons with the story or its id. onClick reads those tags back
 * to open the share window, open the replies fragment, or post a request that cancels the
 * favourite. The three button fields are shared by all rows and point at whichever row getView
 * bound last.
 */
package com.cyveno.android.yj.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.domain.MyStoryFavoritesInfo;
import com.cyveno.android.yj.fragements.AllRepaysFragment;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.logic.CancelFavoritesRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyFavorStorysAdapter extends BaseAdapter implements View.OnClickListener{
	BaseFragment context;
	List<MyStoryFavoritesInfo> data;
	/**
	 * Parses releaseTime, which must match this pattern; Utils.getTimeFormatText turns the result
	 * into display text.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	PopupWindow popupWindow;
	RelativeLayout home_detail_buttom_center_share_content;
	RelativeLayout home_detail_buttom_center_pinglun_content;
	RelativeLayout home_detail_buttom_center_collect_content;
	public MyFavorStorysAdapter(BaseFragment context, List<MyStoryFavoritesInfo> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data==null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the list size for any position, or 0 when data is null.
		return data==null ? 0 : data.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A new row gets the adapter as click listener on its three buttons once; a recycled row
		// keeps those listeners, so only the fields are repointed.
		if (convertView==null) {
			mHolder=new ViewHolder();
			convertView = LayoutInflater.from(context.getActivity(0)).inflate(R.layout.goocqyj_home_list_item, null);
			home_detail_buttom_center_share_content = (RelativeLayout) convertView.findViewById(R.id.home_detail_buttom_center_share_content);
			home_detail_buttom_center_share_content.setOnClickListener(this);
			home_detail_buttom_center_pinglun_content = (RelativeLayout) convertView.findViewById(R.id.home_detail_buttom_center_comment_content);
			home_detail_buttom_center_pinglun_content.setOnClickListener(this);
			home_detail_buttom_center_collect_content = (RelativeLayout) convertView.findViewById(R.id.home_detail_buttom_center_collect_content);
			home_detail_buttom_center_collect_content.setOnClickListener(this);
			
			mHolder.home_merchant_title=(TextView) convertView.findViewById(R.id.home_merchant_title);
			mHolder.home_BrowseTheNumber=(TextView) convertView.findViewById(R.id.home_liulanshu);
			mHolder.home_time=(TextView) convertView.findViewById(R.id.home_time);
			mHolder.home_story_title=(TextView) convertView.findViewById(R.id.home_story_title);
			mHolder.home_Story_DetailText=(TextView) convertView.findViewById(R.id.home_Story_DetailText);
			convertView.setTag(mHolder);
		}else {
			mHolder=(ViewHolder) convertView.getTag();
			// point the button fields at this recycled row before tagging them
			home_detail_buttom_center_share_content = (RelativeLayout) convertView.findViewById(R.id.home_detail_buttom_center_share_content);
			home_detail_buttom_center_pinglun_content = (RelativeLayout) convertView.findViewById(R.id.home_detail_buttom_center_comment_content);
			home_detail_buttom_center_collect_content = (RelativeLayout) convertView.findViewById(R.id.home_detail_buttom_center_collect_content);
		}
		// A null entry skips binding, so the row keeps what it last showed.
		if (data.get(position)!=null) {
			// Icon and nick name are read by field name through Utils.getStrFieldValue, while
			// storyPic is read straight from storyHeadInfo.
			Utils.smartLoadImg(Utils.getStrFieldValue(data.get(position).storyHeadInfo, "icon"),(ImageView) convertView.findViewById(R.id.home_image));
			mHolder.home_merchant_title.setText(Utils.getStrFieldValue(data.get(position).storyHeadInfo, "nickName"));
			Utils.smartLoadImg(data.get(position).storyHeadInfo.storyPic, (ImageView) convertView.findViewById(R.id.home_StoryPage_image));
			// A releaseTime that does not parse is logged and leaves the time text unset.
			try {
				String fs=Utils.getTimeFormatText(sdf.parse(data.get(position).storyHeadInfo.releaseTime));
				mHolder.home_time.setText(fs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			((ImageView) convertView.findViewById(R.id.collect_image)).setImageResource(R.drawable.collection_sel);	
			mHolder.home_BrowseTheNumber.setText(Utils.getStrFieldValue(data.get(position).storyHeadInfo,"viewNumber"));
			mHolder.home_story_title.setText(Utils.getStrFieldValue(data.get(position).storyHeadInfo,"storyTitle"));
			mHolder.home_Story_DetailText.setText(Utils.getStrFieldValue(data.get(position).storyHeadInfo,"storyContent"));
			// Share reads the story id as a String from the plain tag; comment and collect read
			// the storyHeadInfo under the R.string.curstory key.
			home_detail_buttom_center_share_content.setTag(data.get(position).storyHeadInfo.storyId);
			convertView.setTag(R.string.curstory, data.get(position).storyHeadInfo);
			home_detail_buttom_center_pinglun_content.setTag(R.string.curstory, data.get(position).storyHeadInfo);
			home_detail_buttom_center_collect_content.setTag(R.string.curstory, data.get(position).storyHeadInfo);
		}
		return convertView;
	}
	/**
	 * Holds a row's text views so a recycled row skips those lookups; the two images are looked up
	 * again in getView each time.
	 */
	public class ViewHolder{
		ImageView home_image;
		TextView home_merchant_title;
		TextView home_BrowseTheNumber;
		TextView home_time;
		ImageView home_StoryPage_image;
		TextView home_story_title;
		TextView home_Story_DetailText;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_detail_buttom_center_share_content:
			DialogUtils.showShareWindow(context.getActivity(0), context.getView(), (String)v.getTag());
			break;
		case R.id.home_detail_buttom_center_comment_content://评论
			// Hands the story to the replies fragment through the application-wide "curr_story"
			// tag.
			YjApplication.getInstance().setTag("curr_story", v.getTag(R.string.curstory));
			context.loadFragment(AllRepaysFragment.class);
			break;
		case R.id.home_detail_buttom_center_collect_content:
			// With no "secretkey" stored in the application, the user is asked to log in and no
			// request is sent.
			if(YjApplication.getInstance().getTag("secretkey")==null){
				BaseFragment.showToast("你还没有登录，请先登录!");
				DialogUtils.showLoginWindow(context.getActivity(0), context.getView(), null);
				break;
			} 
			Object data = v.getTag(R.string.curstory);
			// Builds a cancel request for this story id with the "STORY" type and posts it through
			// the fragment.
			CancelFavoritesRequest sr = new CancelFavoritesRequest(context, context.getActivity(0), Utils.getStrFieldValue(data, "storyId"), "STORY");
			context.post(sr);
			break;
		default:
			break;
		}
		
	}


}
