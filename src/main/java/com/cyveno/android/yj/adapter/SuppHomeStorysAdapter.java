/*
 * Binds a supplier's stories into rows that show the supplier's avatar and nickname, the story
 * picture, a formatted release time, a view count, a title and the story text. Each row has share,
 * comment and favorite controls, and this adapter is the click listener for all of them. getView
 * tags the comment and favorite controls with the row's StorysHeadInfo under R.string.curstory,
 * and the share control with the story id. onClick reads these tags back to open the share window,
 * to open the replies fragment, or to post a save or cancel favorite request. The favorite action
 * first checks the application's "secretkey" tag and shows a login prompt if it is missing.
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
import com.cyveno.android.yj.domain.StorysHeadInfo;
import com.cyveno.android.yj.domain.UserHeadInfo;
import com.cyveno.android.yj.fragements.AllRepaysFragment;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.logic.CancelFavoritesRequest;
import com.cyveno.android.yj.logic.SaveFavorRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class SuppHomeStorysAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Owning fragment, which provides the Activity, the fragment's view for popups, loadFragment
     * for navigation and post for requests.
     */
    BaseFragment context;
    PopupWindow popupWindow;
    List<StorysHeadInfo> data;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Controls of the row bound last; these are shared by all rows and reassigned on every
     * getView, so clicks rely on the tapped view's own tag and not on these fields.
     */
    RelativeLayout home_detail_buttom_center_collect_content,
            home_detail_buttom_center_pinglun_content,
            home_detail_buttom_center_share_content;
    /**
     * Supplier whose icon and nickname head every row, since all stories in this list belong to
     * one supplier.
     */
    UserHeadInfo curSuppInfo;

    public SuppHomeStorysAdapter(BaseFragment context, List<StorysHeadInfo> data, UserHeadInfo curSuppInfo) {
        this.context = context;
        this.data = data;
        this.curSuppInfo = curSuppInfo;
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
        ViewHolder mHolder;
        // A new row is inflated, its three controls are wired to this adapter, and its text views
        // are cached in a holder.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context.getActivity(0)).inflate(
                    R.layout.goocqyj_home_list_item, null);
            home_detail_buttom_center_share_content = (RelativeLayout) convertView
                    .findViewById(R.id.home_detail_buttom_center_share_content);
            home_detail_buttom_center_share_content.setOnClickListener(this);

            home_detail_buttom_center_pinglun_content = (RelativeLayout) convertView
                    .findViewById(R.id.home_detail_buttom_center_comment_content);
            home_detail_buttom_center_pinglun_content.setOnClickListener(this);

            home_detail_buttom_center_collect_content = (RelativeLayout) convertView
                    .findViewById(R.id.home_detail_buttom_center_collect_content);
            home_detail_buttom_center_collect_content.setOnClickListener(this);
            mHolder.home_merchant_title = (TextView) convertView.findViewById(R.id.home_merchant_title);
            mHolder.home_BrowseTheNumber = (TextView) convertView.findViewById(R.id.home_liulanshu);
            mHolder.home_time = (TextView) convertView.findViewById(R.id.home_time);
            mHolder.home_story_title = (TextView) convertView.findViewById(R.id.home_story_title);
            mHolder.home_Story_DetailText = (TextView) convertView.findViewById(R.id.home_Story_DetailText);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // point the buttons at the recycled row so their tags match this item
            home_detail_buttom_center_share_content = (RelativeLayout) convertView
                    .findViewById(R.id.home_detail_buttom_center_share_content);
            home_detail_buttom_center_pinglun_content = (RelativeLayout) convertView
                    .findViewById(R.id.home_detail_buttom_center_comment_content);
            home_detail_buttom_center_collect_content = (RelativeLayout) convertView
                    .findViewById(R.id.home_detail_buttom_center_collect_content);
        }
        // A null entry leaves the row as it was, so a recycled row keeps the previous story's
        // content.
        if (data.get(position) != null) {
            // The avatar and title come from curSuppInfo and not from the story.
            Utils.smartLoadImg(curSuppInfo.icon, (ImageView) convertView.findViewById(R.id.home_image));
            mHolder.home_merchant_title.setText(curSuppInfo.nickName);
            Utils.smartLoadImg(data.get(position).storyPic, (ImageView) convertView.findViewById(R.id.home_StoryPage_image));
            // If formatting the release time throws, the trace is printed and the time view keeps
            // its earlier text, which on a recycled row is the previous story's time.
            try {
                String fs = Utils.getTimeFormatText(data.get(position).releasTime);
                mHolder.home_time.setText(fs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Appending an empty string turns the view count into text, for example 42 becomes
            // "42".
            mHolder.home_BrowseTheNumber.setText(data.get(position).viewNumber + "");
            mHolder.home_story_title.setText(data.get(position).storyTitle);
            mHolder.home_Story_DetailText.setText(data.get(position).storyContent);
            // Only "1" counts as favorited here; a null flag shows the unselected state and a tap
            // sends a save request.
            if ("1".equals(data.get(position).isFavoriteOrNot)) {
                ((ImageView) convertView.findViewById(R.id.collect_image))
                        .setImageResource(R.drawable.collection_sel);
                ((TextView) convertView.findViewById(R.id.collect_text))
                        .setText("取消收藏");
            } else {
                ((ImageView) convertView.findViewById(R.id.collect_image))
                        .setImageResource(R.drawable.collection);
                ((TextView) convertView.findViewById(R.id.collect_text))
                        .setText("收藏");
            }
            // The share control gets the bare story id as its default tag, and onClick casts it to
            // String for the share window.
            home_detail_buttom_center_share_content.setTag(data.get(position).storyId);
            // The row, the comment control and the favorite control carry the whole story under
            // R.string.curstory for onClick to read.
            convertView.setTag(R.string.curstory, data.get(position));
            home_detail_buttom_center_pinglun_content.setTag(R.string.curstory, data.get(position));
            home_detail_buttom_center_collect_content.setTag(R.string.curstory, data.get(position));
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_detail_buttom_center_share_content:
                DialogUtils.showShareWindow(context.getActivity(0), context.getView(), (String) v.getTag());
                break;
            case R.id.home_detail_buttom_center_comment_content:
                // The selected story is placed in the application's tag store under "curr_story"
                // before AllRepaysFragment is loaded.
                YjApplication.getInstance().setTag("curr_story", v.getTag(R.string.curstory));
                context.loadFragment(AllRepaysFragment.class);
                break;
            case R.id.home_detail_buttom_center_collect_content:
                // The favorite action needs a "secretkey" in the application's tags; without it
                // the user sees a toast and the login window, and nothing is posted.
                if (YjApplication.getInstance().getTag("secretkey") == null) {
                    BaseFragment.showToast("你还没有登录，请先登录!");
                    DialogUtils.showLoginWindow(context.getActivity(0),
                            context.getView(), null);
                    return;
                }
                final StorysHeadInfo data = (StorysHeadInfo) v
                        .getTag(R.string.curstory);
                if ("1".equals(data.isFavoriteOrNot)) {
                    CancelFavoritesRequest cr = new CancelFavoritesRequest(context, context.getActivity(0), data.storyId, "STORY");
                    // v is the favorite container, so the icon and label are looked up inside it
                    // and handed to the request along with the story tag.
                    ImageView iv = (ImageView) v.findViewById(R.id.collect_image);
                    TextView tv = (TextView) v.findViewById(R.id.collect_text);
                    iv.setTag(data);
                    cr.setImgView(iv);
                    cr.setTxtView(tv);
                    context.post(cr);
                } else {
                    SaveFavorRequest sr = new SaveFavorRequest(context, context.getActivity(0), data.storyId, "STORY");
                    ImageView iv = (ImageView) v.findViewById(R.id.collect_image);
                    TextView tv = (TextView) v.findViewById(R.id.collect_text);
                    iv.setTag(data);
                    sr.setImgView(iv);
                    sr.setTxtView(tv);
                    context.post(sr);
                }

                break;
        }

    }

    /**
     * Caches the row's text views when it is inflated; getView looks up the two images by id on
     * each bind.
     */
    public class ViewHolder {
        ImageView home_image;
        TextView home_merchant_title;
        TextView home_BrowseTheNumber;
        TextView home_time;
        TextView home_story_title;
        ImageView home_StoryPage_image;
        TextView home_Story_DetailText;
    }

}
