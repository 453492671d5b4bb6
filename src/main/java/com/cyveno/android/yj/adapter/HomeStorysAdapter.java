/*
 * Fills the home story list. Each row shows the author's avatar and name, the story picture,
 * release time, view count, title, content and favorite state. It also carries share, comment,
 * favorite and open-detail buttons whose clicks come to this adapter. Rows are cached by position:
 * images and author details load only when a row is first built, while text and favorite state are
 * rebound on every call. Clicks read the story from the clicked view's tags, store it on the
 * application object, and ask the HomeFragment to load a fragment or post a favorite request.
 */
package com.cyveno.android.yj.adapter;

import android.util.SparseArray;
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
import com.cyveno.android.yj.domain.HomeModel;
import com.cyveno.android.yj.fragements.AllRepaysFragment;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.fragements.HomeFragment;
import com.cyveno.android.yj.fragements.StoryDetailFragment;
import com.cyveno.android.yj.logic.CancelFavoritesRequest;
import com.cyveno.android.yj.logic.SaveFavorRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 故事列表适配器
 */
public class HomeStorysAdapter extends BaseAdapter  implements View.OnClickListener{
	/**
	 * The owning fragment. It supplies the activity, the root view, fragment loading and request
	 * posting.
	 */
	HomeFragment context;
	ArrayList<HomeModel.Data> data;
	PopupWindow popupWindow;

	/**
	 * Shared by all rows and pointed at the current row's buttons on each getView call. onClick
	 * never reads these fields and uses tags on the clicked view instead.
	 */
	RelativeLayout home_detail_buttom_center_share_content;
	RelativeLayout home_detail_buttom_center_pinglun_content;
	RelativeLayout home_detail_buttom_center_collect_content;
	/* 数据显示时间的格式 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Row views keyed by position, used in place of convertView.
	 */
	SparseArray<View> cache = new SparseArray<View>();

	public HomeStorysAdapter(HomeFragment context, ArrayList<HomeModel.Data> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the item count, not a story.
		return (data == null) ? 0 : data.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = cache.get(position);
		ViewHolder mHolder;
		// First build for this position: inflate the row, attach click handlers, fill the holder
		// and load images once.
		if (view == null) {
			mHolder = new ViewHolder();
			view = LayoutInflater.from(context.getActivity(0)).inflate(
					R.layout.goocqyj_home_list_item, null);
			cache.put(position, view);

			/* 点击分享按钮事件 */
			home_detail_buttom_center_share_content = (RelativeLayout) view.findViewById(R.id.home_detail_buttom_center_share_content);
			home_detail_buttom_center_share_content.setOnClickListener(this);
			/* 点击评论按钮事件 */
			home_detail_buttom_center_pinglun_content = (RelativeLayout) view.findViewById(R.id.home_detail_buttom_center_comment_content);
			home_detail_buttom_center_pinglun_content.setOnClickListener(this);
			/* 点击收藏按钮事件 */
			home_detail_buttom_center_collect_content = (RelativeLayout) view.findViewById(R.id.home_detail_buttom_center_collect_content);
			home_detail_buttom_center_collect_content.setOnClickListener(this);

			mHolder.home_merchant_title = (TextView) view
					.findViewById(R.id.home_merchant_title);
			mHolder.home_BrowseTheNumber = (TextView) view
					.findViewById(R.id.home_liulanshu);
			mHolder.home_time = (TextView) view
					.findViewById(R.id.home_time);
			mHolder.home_story_title = (TextView) view
					.findViewById(R.id.home_story_title);
			
			mHolder.home_Story_DetailText = (TextView) view
					.findViewById(R.id.home_Story_DetailText);
			view.setTag(mHolder);

			// Author info may be absent. In that case the avatar and name keep their layout
			// defaults.
			if (data.get(position).getUserHeadInfo()!=null) {
				/* 加载头像 */
				Utils.smartLoadImg(data.get(position).getUserHeadInfo().icon,
						(ImageView) view.findViewById(R.id.home_image));
				/* 标题 */
				 mHolder.home_merchant_title.setText(data.get(position).getUserHeadInfo().nickName);
			}
			/* 加载故事图片 */
			Utils.smartLoadImg(
					data.get(position).getStoryPic(),(ImageView) view.findViewById(R.id.home_StoryPage_image));
			
		} else {
			// For a cached row, the holder was stored as the plain tag when the row was built.
			mHolder = (ViewHolder) view.getTag();
			/* 取回该条目自己的按钮 */
			home_detail_buttom_center_share_content = (RelativeLayout) view.findViewById(R.id.home_detail_buttom_center_share_content);
			home_detail_buttom_center_pinglun_content = (RelativeLayout) view.findViewById(R.id.home_detail_buttom_center_comment_content);
			home_detail_buttom_center_collect_content = (RelativeLayout) view.findViewById(R.id.home_detail_buttom_center_collect_content);
		}

			// Everything below is rebound on each call, so changes to the data, such as favorite
			// state, show when the row is redrawn.
			if (data.get(position) != null) {
				// 时间设置
				String ts = data.get(position).getReleaseTime();
				try {
					// The release time must match yyyy-MM-dd HH:mm:ss. If parsing fails, the error
					// is printed and the time text is left unchanged.
					String fs = Utils.getTimeFormatText(sdf.parse(ts));
					mHolder.home_time.setText(fs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// "1" marks the story as a favorite and shows the filled icon with a cancel label.
				// Any other value, including null, shows the add state.
				if ("1".equals(data.get(position).getIsFavoriteOrNot())) {
					((ImageView) view.findViewById(R.id.collect_image))
							.setImageResource(R.drawable.collection_sel);
					((TextView) view.findViewById(R.id.collect_text))
							.setText("取消收藏");
				} else {
					((ImageView) view.findViewById(R.id.collect_image))
							.setImageResource(R.drawable.collection);
					((TextView) view.findViewById(R.id.collect_text))
							.setText("收藏");
				}
				/* 设置浏览数 */
				mHolder.home_BrowseTheNumber
						.setText(Utils.getNumberDesc(data.get(position).getViewNumber()));
				
				/* 设置标题 */
				mHolder.home_story_title.setText(data.get(position).getStoryTitle());
				/* 设置内容 */
				mHolder.home_Story_DetailText.setText(data.get(position).getStoryContent());

				// The share button's plain tag is the story id, which onClick reads back as a
				// String. The other buttons use the R.string.curstory key to hold the whole
				// record.
				home_detail_buttom_center_share_content.setTag(data.get(position).getStoryId());
				view.findViewById(R.id.home_top_Browse).setOnClickListener(this);
				view.findViewById(R.id.home_top_Browse).setTag(R.string.curstory, data.get(position));
		
				// A keyed tag leaves the holder in the plain tag intact.
				view.setTag(R.string.curstory, data.get(position));
				home_detail_buttom_center_pinglun_content
						.setTag(R.string.curstory, data.get(position));
				home_detail_buttom_center_collect_content
						.setTag(R.string.curstory, data.get(position));
			}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opening the detail and opening the comment list both store the story under "curr_story"
		// before loading the fragment.
		case R.id.home_top_Browse:
			//进入故事详细
			YjApplication.getInstance().setTag("curr_story", v.getTag(R.string.curstory));
			context.loadFragment(StoryDetailFragment.class); 
			break;

		case R.id.home_detail_buttom_center_share_content: // 分享
			DialogUtils.showShareWindow(context.getActivity(0),
					context.getView(), (String) v.getTag());
			break;
		case R.id.home_detail_buttom_center_comment_content: // 评论
			//进入评论列表
			YjApplication.getInstance().setTag("curr_story", v.getTag(R.string.curstory));
			context.loadFragment(AllRepaysFragment.class);  
			break;
		case R.id.home_detail_buttom_center_collect_content: // 收藏
			// A missing "secretkey" tag means the user is not logged in. A toast and the login
			// window are shown, and no request is posted.
			if (YjApplication.getInstance().getTag("secretkey")==null) {
				BaseFragment.showToast("你还没有登录，请先登录!");
				//弹出登录窗口
				DialogUtils.showLoginWindow(context.getActivity(0), context.getView(),context);
				return;
			}
			HomeModel.Data data = (HomeModel.Data)v.getTag(R.string.curstory);
			String storyId = data.getStoryId();
			// The story is already a favorite, so this path cancels it. The request gets this
			// button's icon and label, with the story on the icon's tag.
			if ("1".equals(data.getIsFavoriteOrNot())) {
				CancelFavoritesRequest cr = new CancelFavoritesRequest(context,
						context.getActivity(0), storyId, "STORY");
				ImageView iv = (ImageView) v.findViewById(R.id.collect_image);
				TextView tv = (TextView) v.findViewById(R.id.collect_text);
				iv.setTag(data);
				cr.setImgView(iv);
				cr.setTxtView(tv);
				context.post(cr);
				return;
			}
			// The story is not a favorite yet, so this path saves it, passing the same icon, label
			// and story tag as the cancel path.
			SaveFavorRequest sr = new SaveFavorRequest(context,
					context.getActivity(0), storyId, "STORY");
			ImageView iv = (ImageView) v.findViewById(R.id.collect_image);
			TextView tv = (TextView) v.findViewById(R.id.collect_text);
			iv.setTag(data);
			sr.setImgView(iv);
			sr.setTxtView(tv);
			context.post(sr);
			break;
		}
	}

	/**
	 * Holds the row's text views, so rebinding skips repeated findViewById lookups.
	 */
	public class ViewHolder {
		TextView home_BrowseTheNumber,// 浏览数
				home_Story_DetailText,// 故事内容
				home_time, // 显示时间
				home_story_title,// 文章标题
				home_merchant_title;// 商户名称

		ImageView home_image,// 头像
				home_StoryPage_image;// Story图片
	}

}
