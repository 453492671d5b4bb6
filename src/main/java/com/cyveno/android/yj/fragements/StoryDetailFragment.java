/*
 * Shows one story's detail screen. initView reads the story from the application's "curr_story"
 * tag, fills the header from it and posts a FindStoryDetailPageRequest. handleResponse parses the
 * reply into sdModel and, on the UI thread, fills the rich-text body, the goods grid, the reply
 * list and the collect icon. The collect and supplier taps read sdModel, so they cannot act until
 * that reply has arrived. Collect and cancel-collect replies also come back through handleResponse
 * and flip sdModel's favourite flag in place.
 */
package com.cyveno.android.yj.fragements;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.LoginWindow;
import com.cyveno.android.yj.adapter.StoryDetailReplaysAdapter;
import com.cyveno.android.yj.adapter.StoryGoodsAdapter;
import com.cyveno.android.yj.domain.HomeModel;
import com.cyveno.android.yj.domain.LoginFinishModel;
import com.cyveno.android.yj.domain.StoryDetailModel;
import com.cyveno.android.yj.domain.StoryHeadInfo;
import com.cyveno.android.yj.domain.StoryReplyInfoModel;
import com.cyveno.android.yj.domain.StorysHeadInfo;
import com.cyveno.android.yj.domain.UserHeadInfo;
import com.cyveno.android.yj.logic.CancelFavoritesRequest;
import com.cyveno.android.yj.logic.FindStoryDetailPageRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.SaveFavorRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.Utils;
import com.cyveno.android.yj.view.CircleImageView;
import com.cyveno.android.yj.view.PicAndTextView;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class StoryDetailFragment extends BaseFragment implements View.OnClickListener {
	ListView listview;
	TextView seemore;
	PicAndTextView storyDetailInfo;
	GridView gView;
	/**
	 * Stays null unless the "curr_story" tag holds one of the three story types checked in
	 * initView.
	 */
	String storyId = null;
	StoryGoodsAdapter storyAdapter;
	StoryDetailReplaysAdapter adapter;
	Object data;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Assigned in handleResponse and read by the click handlers and the UI-thread runnables; null
	 * means no detail reply has been parsed for the current story.
	 */
	StoryDetailModel sdModel;
	StoryReplyInfoModel model;

	@Override
	public int getLayoutRes() {
		return R.layout.story_detail_frag;
	}

	/**
	 * Click listeners are wired first. The header binding, the detail request and super.initView
	 * run only when a "curr_story" tag exists; without it none of them happen.
	 */
	@Override
	protected void initView(View layout) {
		this.listview = (ListView) layout.findViewById(R.id.replays);
		seemore = (TextView) layout.findViewById(R.id.seemore);
		seemore.setOnClickListener(this);
		storyDetailInfo = (PicAndTextView) layout
				.findViewById(R.id.storyDetailInfo);
		gView = (GridView) layout.findViewById(R.id.grid_view);
		gView.setHorizontalSpacing(5);
		layout.findViewById(R.id.home_detail_buttom_center_collect)
				.setOnClickListener(this);
		layout.findViewById(R.id.home_detail_buttom_center_share_content)
				.setOnClickListener(this);

		// The tag may hold a HomeModel.Data, a StoryHeadInfo or a StorysHeadInfo (its supplier in
		// "curr_supp"), by the screen that opened this one; any other type leaves storyId as it was.
		data = YjApplication.getInstance().getTag("curr_story");

		if (data != null) {
			// res and fields are paired by position, so icon goes with home_image and nickName
			// with home_merchant_title.
			int[] res = { R.id.home_image, R.id.home_merchant_title };
			String[] fields = { "icon", "nickName" };
			if (data instanceof HomeModel.Data) {
				storyId = ((HomeModel.Data) data).getStoryId();
				loadFromBean(res, fields,
						((HomeModel.Data) data).getUserHeadInfo());
				((TextView) layout.findViewById(R.id.ticon))
				.setText(((HomeModel.Data) data).getUserHeadInfo().nickName);
			} else if (data instanceof StoryHeadInfo) {
				storyId = ((StoryHeadInfo) data).storyId;
				UserHeadInfo curr_supp = ((StoryHeadInfo) data).userHeadInfo;
				loadFromBean(res, fields, curr_supp);
				((TextView) layout.findViewById(R.id.ticon)).setText(getString(
						curr_supp, "nickName"));

			} else if (data instanceof StorysHeadInfo) {
				storyId = ((StorysHeadInfo) data).storyId;
				UserHeadInfo curr_supp = (UserHeadInfo) YjApplication.getInstance().getTag("curr_supp");
				loadFromBean(res, fields, curr_supp);
				((TextView) layout.findViewById(R.id.ticon)).setText(getString(
						curr_supp, "nickName"));
			}

			// This second pass reads the time, view count, picture, title and content from the
			// story object itself rather than from its user.
			res = new int[] { R.id.home_time, R.id.home_liulanshu,
					R.id.home_StoryPage_image, R.id.home_story_title,
					R.id.home_Story_DetailText, };
			fields = new String[] { "releaseTime", "viewNumber", "storyPic",
					"storyTitle", "storyContent" };
			loadFromBean(res, fields, data);
			try {
				// A StorysHeadInfo has the Date releasTime; any other releaseTime must match sdf's
				// pattern, and a parse failure is only logged, the text from loadFromBean staying.
				String fs = Utils.getTimeFormatText(data instanceof StorysHeadInfo ? ((StorysHeadInfo) data).releasTime
						: sdf.parse(getString(data, "releaseTime")));
				((TextView) layout.findViewById(R.id.home_time)).setText(fs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			layout.findViewById(R.id.loginInfo).setOnClickListener(this);

			layout.findViewById(R.id.tade).setOnClickListener(this);
			// The last story's answer is dropped, so taps wait for this story's own.
			sdModel = null;
			// The answer to this request arrives in handleResponse, which fills the rest of the
			// screen.
			FindStoryDetailPageRequest sdReq = new FindStoryDetailPageRequest(
					this, getActivity(0), storyId);
			post(sdReq);

			super.initView(layout);
		}
	}

	/**
	 * With a "loginmode" tag the avatar is drawn as a circle holding the user's icon; otherwise
	 * the default picture is shown. The dismiss listener in onClick repeats these steps, so the
	 * two places must change together.
	 */
	public void onResume() {
		LoginFinishModel lf = (LoginFinishModel) YjApplication.getInstance()
				.getTag("loginmode");
		((CircleImageView) layout.findViewById(R.id.loginInfo))
				.reshapeCircle(lf != null);
		if (lf != null) {
			Utils.smartLoadImg(lf.getData().getIcon(),
					((ImageView) layout.findViewById(R.id.loginInfo)));
		} else {
			((ImageView) layout.findViewById(R.id.loginInfo))
					.setImageResource(R.drawable.story_detail_user);
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loginInfo) {
			LoginWindow lw = DialogUtils.showLoginWindow(getActivity(0), layout,
					null);
			// Runs whenever the popup closes, whether or not the login succeeded, and re-reads
			// "loginmode".
			lw.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					LoginFinishModel lf = (LoginFinishModel) YjApplication.getInstance()
							.getTag("loginmode");
					((CircleImageView) layout.findViewById(R.id.loginInfo))
							.reshapeCircle(lf != null);
					if (lf != null) {
						Utils.smartLoadImg(lf.getData().getIcon(),
								((ImageView) layout.findViewById(R.id.loginInfo)));
					} else {
						((ImageView) layout.findViewById(R.id.loginInfo))
								.setImageResource(R.drawable.story_detail_user);
					}
					
				}
			});
		} else if (v.getId() == R.id.seemore) {
			loadFragment(AllRepaysFragment.class);
		} else if (v.getId() == R.id.home_detail_buttom_center_share_content) {
			DialogUtils.showShareWindow(getActivity(0), layout, storyId);
		} else if (v.getId() == R.id.home_detail_buttom_center_collect) {
			// This check uses the "secretkey" tag, while the avatar display uses "loginmode".
			if (YjApplication.getInstance().getTag("secretkey") == null) {
				showToast("你还没有登录，请先登录!");
				DialogUtils.showLoginWindow(getActivity(0), layout, null);
				return;
			}
			// sdModel is only set after the detail response arrives, so a tap before then, or after
			// it failed, does nothing; "1" means already collected.
			if (sdModel == null) {
				return;
			}
			if ("1".equals(sdModel.getData().isFavoriteOrNot)) {
				CancelFavoritesRequest cr = new CancelFavoritesRequest(this,
						getActivity(0), storyId, "STORY");
				post(cr);
			} else {
				SaveFavorRequest sr = new SaveFavorRequest(this, getActivity(0),
						storyId, "STORY");
				post(sr);
			}
		} else if(v.getId() == R.id.tade) {
			if (sdModel == null) {
				return;
			}
			// The supplier from the detail reply, not the one in "curr_supp", is put in the
			// "curSupp" tag before ProviderHomeFragment is opened.
			YjApplication.getInstance().setTag("curSupp", sdModel.getData().userHeadInfo);
			loadFragment(ProviderHomeFragment.class);
		}
	}

	/**
	 * Toasts and view changes happen only for a JSONObject reply that isSuccess accepts. View
	 * changes go through postOnUi, while sdModel itself is assigned here directly.
	 */
	public void handleResponse(Request req, int code, Object obj) {
		if (req instanceof SaveFavorRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				postOnUi(new Runnable() {

					@Override
					public void run() {
						// The flag is updated in place so the next collect tap sends the opposite
						// request.
						// A story opened since has no model yet and keeps its own icon.
						if (sdModel == null)
							return;
						sdModel.getData().isFavoriteOrNot = "1";
						((ImageView) layout.findViewById(R.id.collect_image))
								.setImageResource(R.drawable.collection_sel);
					}
				});
				showToast("收藏成功!");
			}
		} else if (req instanceof CancelFavoritesRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				postOnUi(new Runnable() {

					@Override
					public void run() {
						if (sdModel == null)
							return;
						sdModel.getData().isFavoriteOrNot = "0";
						((ImageView) layout.findViewById(R.id.collect_image))
								.setImageResource(R.drawable.collection);
					}
				});
				showToast("取消收藏成功!");
			}
		} else if (req instanceof FindStoryDetailPageRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				// Assigned before the null checks, so a reply without data or without
				// storyDetailInfoList still sets sdModel but fills no views.
				sdModel = getGson().fromJson(obj.toString(),
						StoryDetailModel.class);
				if (sdModel.getData() != null
						&& sdModel.getData().storyDetailInfoList != null) {
					postOnUi(new Runnable() {

						@Override
						public void run() {
							storyDetailInfo.setData(sdModel.getData().storyDetailInfoList);
							// Four goods make one page, and the count rounds up: 9 goods give 9/4
							// + 1 = 3 pages, so the grid is three screen widths wide; 8 goods give
							// exactly 2.
							int size = sdModel.getData().goodsHeadInfos.size();
							int pages = 0;
							if (size % 4 == 0) {
								pages = size / 4;
							} else {
								pages = size / 4 + 1;
							}
							DisplayMetrics dm = new DisplayMetrics();
							getActivity(0).getWindowManager().getDefaultDisplay()
									.getMetrics(dm);
							// With no goods the width falls back to the px323 dimension. The
							// height is px409 when there are more than two goods and px818
							// otherwise; for example, 2 goods use px818.
							int width = pages == 0 ? (int) getResources()
									.getDimension(R.dimen.px323)
									: pages * dm.widthPixels;
							int height = size > 2 ? (int) getResources()
									.getDimension(R.dimen.px409)
									: (int) getResources().getDimension(R.dimen.px818);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									width, height);
							gView.setLayoutParams(params);
							storyAdapter = new StoryGoodsAdapter(getActivity(0),
									sdModel.getData().goodsHeadInfos);
							gView.setVisibility(View.INVISIBLE);
							gView.setAdapter(storyAdapter);
							gView.setVisibility(View.VISIBLE);
							gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The tag the adapter set on the tapped item view under
									// R.string.curstory becomes "curr_goods" before
									// GoodsDetailFragment opens.
									YjApplication.getInstance().setTag("curr_goods",
											view.getTag(R.string.curstory));
									loadFragment(GoodsDetailFragment.class);
								}
							});
							// With no replies, the list and the seemore label keep the state the
							// layout gave them.
							if (sdModel.getData().storyReplyInfos != null &&sdModel.getData().storyReplyInfos.size()>0) {
								adapter = new StoryDetailReplaysAdapter(
										getActivity(0),
										sdModel.getData().storyReplyInfos,
										R.layout.replays_list_item);
								seemore.setText("查看更多回复");
								seemore.setTextColor(0xffcdcdcd);
								listview.setVisibility(View.VISIBLE);
								listview.setAdapter(adapter);
								Utils.setListViewHeightBasedOnChildren(listview,0);
							} 
							// Sets the icon from the server's flag when the screen loads; later
							// collect taps change it in the callbacks above.
							if ("1".equals(sdModel.getData().isFavoriteOrNot)) {
								((ImageView) layout
										.findViewById(R.id.collect_image))
										.setImageResource(R.drawable.collection_sel);
							} else {
								((ImageView) layout
										.findViewById(R.id.collect_image))
										.setImageResource(R.drawable.collection);
							}
						}
					});
				}
			}
		}
		// Every response, including failures and unhandled request types, is passed on to the base
		// class.
		super.handleResponse(req, code, obj);
	}

}
