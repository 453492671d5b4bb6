/*
 * Shows the home screen: a story list, an advertising banner pager that advances on its own, and a
 * login avatar in the header. initView wires the views and posts the code-pair, story-list and
 * image-list requests; handleResponse fills the story list and banner list from the answers and
 * then rebuilds the banner pager, dots and timer. Pull-down and pull-up resend the story request
 * with a larger count, and a login event does the same. Favorite saves and cancels update the
 * tapped row's icon, label and data item. onResume and the login popup's dismiss both redraw the
 * avatar from the "loginmode" tag.
 */
package com.cyveno.android.yj.fragements;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.LoginWindow;
import com.cyveno.android.yj.adapter.BannersAdapter;
import com.cyveno.android.yj.adapter.HomeStorysAdapter;
import com.cyveno.android.yj.domain.AdvertiseInfoModel;
import com.cyveno.android.yj.domain.HomeModel;
import com.cyveno.android.yj.domain.LoginFinishModel;
import com.cyveno.android.yj.logic.CancelFavoritesRequest;
import com.cyveno.android.yj.logic.FindImgListRequest;
import com.cyveno.android.yj.logic.FindStoryListRequest;
import com.cyveno.android.yj.logic.ListCodeRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.logic.SaveFavorRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.Utils;
import com.cyveno.android.yj.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * Story list fragment with an auto-advancing banner pager, pull-to-refresh paging and a login
 * avatar in the header.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		LoginWindow.LoginCallback,
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ScrollView> {
	HomeStorysAdapter adapter;
	HomeModel model;
	ViewPager mPageList;
	/**
	 * Starts with one empty item, so a page and a dot can exist before the image list arrives.
	 * Each successful image answer replaces its contents in place.
	 */
	List<AdvertiseInfoModel.Data> advlist;
	/**
	 * Counts banner auto-advance ticks. Its value modulo the banner count picks the next page.
	 */
	private int current;
	/**
	 * Set by a drag on the pager or a tap on a dot. The next timer tick then cancels auto-advance
	 * for good.
	 */
	private boolean isMoved;
	/**
	 * The one list that every HomeStorysAdapter here is built on, so the adapter always reads the
	 * contents of the latest answer.
	 */
	ArrayList<HomeModel.Data> arrayList;
	PullToRefreshScrollView scrollContainer;
	@Override
	public int getLayoutRes() {
		return R.layout.goocqyj_home;
	}

	@Override
	public void initView(View layout) {
		listview = (ListView) layout.findViewById(R.id.listview);
		scrollContainer = (PullToRefreshScrollView)layout.findViewById(R.id.scrollContainer);
		scrollContainer.setOnRefreshListener(this);
		mPageList = (ViewPager) layout.findViewById(R.id.bannerImg);
		arrayList = new ArrayList<HomeModel.Data>();
		advlist = new ArrayList<AdvertiseInfoModel.Data>();
		advlist.add(new AdvertiseInfoModel.Data());
		layout.findViewById(R.id.user).setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				YjApplication.getInstance().setTag("curr_story",
						arg1.getTag(R.string.curstory));
				loadFragment(StoryDetailFragment.class);
			}
		});
		isMoved = false;
		current = 0;
		// codePair is static, so the code list is fetched only while no earlier answer has stored
		// it.
		if(YjApplication.codePair ==null){
			post(new ListCodeRequest(this, getActivity(0)));
		}
		post(new FindStoryListRequest(this, getActivity(0)));
		post(new FindImgListRequest(this, getActivity(0)));
	}

	@Override
	public void onResume() {
		// The "loginmode" tag is set only while a user is logged in. Its presence decides between
		// the user's icon and the default white avatar.
		LoginFinishModel lf = (LoginFinishModel) YjApplication.getInstance()
				.getTag("loginmode");
		((CircleImageView) layout.findViewById(R.id.user)).reshapeCircle(null != lf); 
		if (null != lf) {
			Utils.smartLoadImg(lf.getData().getIcon(), (ImageView) layout
					.findViewById(R.id.user));
		} else {
			((ImageView) layout.findViewById(R.id.user))
					.setImageResource(R.drawable.story_detail_user_white);
		}
		super.onResume();
	}

	/**
	 * Builds the banner pager from advlist, then starts a timer that fires first after 3000 ms and
	 * then every 3000 ms. It also adds one dot per banner and highlights the first.
	 */
	private void refreshBanners() {
		mPageList.setAdapter(new BannersAdapter(getActivity(0), advlist));
		mPageList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					isMoved = true;
				}
				// Returning false leaves the touch to the pager, so the swipe still works. The
				// listener only notes that the user moved it.
				return false;
			}
		});
		mPageList.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				postOnUi(new Runnable() {

					@Override
					public void run() {
						focusOnDots(position);
					}
				});

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Each tick advances one page. With 3 banners, current goes 0, 1, 2, 3, and the pager
		// shows items 0, 1, 2, 0. The timer is cancelled once the user has moved the pager or the
		// pager is no longer shown.
		schedleTask(new Runnable() {
			@Override
			public void run() {
				if (advlist.size() != 0) {
					if (!isMoved) {
						if (mPageList.isShown()) {
							postOnUi(new Runnable() {
								@Override
								public void run() {
									mPageList.setCurrentItem((current++)
											% advlist.size());
								}
							});
						} else {
							cancelTask();
						}
					} else {
						cancelTask();
					}
				}
			}
		}, 3000, 3000);
		ViewGroup vg = (ViewGroup) layout.findViewById(R.id.dots);
		vg.removeAllViews();
		for (int i = 0; i < advlist.size(); i++) {
			// Without an activity no Button can be built, so that dot is skipped. The dot row can
			// then have fewer children than advlist.
			if(getActivity(0)==null){
				continue;
			}
			Button btn = new Button(getActivity(0));
			btn.setBackgroundResource(R.drawable.white_circle_dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(int) getDimension(R.dimen.dot_wh),
					(int) getDimension(R.dimen.dot_wh));
			lp.rightMargin = (int) getDimension(R.dimen.px28);
			btn.setLayoutParams(lp);
			btn.setTag(i);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					mPageList.setCurrentItem(pos);
					// A tap counts as user movement, so auto-advance stops at the next tick.
					isMoved = true;
					focusOnDots(pos);
				}
			});
			vg.addView(btn);
		}
		focusOnDots(0);
	}

	/**
	 * Colours the dot at pos green and every other dot white. It loops over the dot views that
	 * exist rather than over advlist.
	 */
	private void focusOnDots(int pos) {
		ViewGroup vg = (ViewGroup) layout.findViewById(R.id.dots);
		for (int i = 0; i < vg.getChildCount(); i++) {
			View item = vg.getChildAt(i);
			if (i == pos) {
				item.setBackgroundResource(R.drawable.green_circle_dot);
			} else {
				item.setBackgroundResource(R.drawable.white_circle_dot);
			}
		}
	}

	@Override
	public void handleResponse(final Request req, final int code, Object obj) {
		if (req instanceof FindStoryListRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				model = getGson().fromJson(obj.toString(),
						HomeModel.class);
				final HomeModel answer = model;
				adapter = new HomeStorysAdapter(this, arrayList);
				postOnUi(new Runnable() {
					@Override
					public void run() {
						// The list is replaced on each response, not appended to, on the UI thread
						// where the shown list reads it. Paging works by asking for a larger count.
						arrayList.clear();
						if(answer.getData()!=null){
							arrayList.addAll(answer.getData());					
						}
						listview.setAdapter(adapter);
						Utils.setListViewHeightBasedOnChildrenOne(listview,0);
					}
				});
			}
			// Runs whether or not the answer was a success, so the pull spinner always stops.
			postOnUi(new Runnable() {
				@Override
				public void run() {
					scrollContainer.onRefreshComplete();				
				}
			});
		} else if (req instanceof FindImgListRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				advmodel = getGson().fromJson(obj.toString(),
						AdvertiseInfoModel.class);
				advlist.clear();
				advlist.addAll(advmodel.data);
				// An empty answer leaves the banners built from the earlier list untouched.
				if (advlist.size() > 0) {
					postOnUi(new Runnable() {
						@Override
						public void run() {
							refreshBanners();
						}
					});
				}
			}
		} else if (req instanceof SaveFavorRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				postOnUi(new Runnable() {
					@Override
					public void run() {
						// The request carries the tapped row's image and text views. The image's
						// tag is the row's data item, so its favorite flag is set to "1" along
						// with the icon and label.
						ImageView iv = ((SaveFavorRequest) req).getImgView();
						((HomeModel.Data) iv.getTag()).setIsFavoriteOrNot("1");
						iv.setImageResource(R.drawable.collection_sel);
						((SaveFavorRequest) req).getTxtView().setText("取消收藏");
					}
				});
				showToast("收藏成功!");
			}
		} else if (req instanceof CancelFavoritesRequest) {
			if (obj instanceof JSONObject && isSuccess(obj)) {
				postOnUi(new Runnable() {
					@Override
					public void run() {
						ImageView iv = ((CancelFavoritesRequest) req)
								.getImgView();
						((HomeModel.Data) iv.getTag()).setIsFavoriteOrNot("0");
						iv.setImageResource(R.drawable.collection);
						((CancelFavoritesRequest) req).getTxtView().setText(
								"收藏");
					}
				});
				showToast("取消收藏成功!");
			}
		}else if(req instanceof ListCodeRequest){
			if (obj instanceof JSONObject && isSuccess(obj)) {
				try {
					// Stored in a static field, so every screen of the process shares it.
					YjApplication.codePair = ((JSONObject)obj).getJSONObject("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The base class gets every response after the cases above.
		super.handleResponse(req, code, obj);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.user) {
			// When the popup closes, the avatar is redrawn the same way as in onResume, so a login
			// or logout inside it shows at once.
			LoginWindow lw = DialogUtils.showLoginWindow(getActivity(0), layout,
					this);
			lw.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					LoginFinishModel lf = (LoginFinishModel) YjApplication
							.getInstance().getTag("loginmode");
					((CircleImageView) layout.findViewById(R.id.user)).reshapeCircle(null != lf); 
					if (null != lf) {
						Utils.smartLoadImg(lf.getData().getIcon(),
								(ImageView) layout.findViewById(R.id.user));
					} else {
						((ImageView) layout.findViewById(R.id.user))
								.setImageResource(R.drawable.story_detail_user_white);
					}
				}
			});
		}
	}

	@Override
	public void onPullDownToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {
		if(adapter!=null){
			// Asks again for as many stories as are shown now, which refreshes them without
			// shrinking the list.
			post(new FindStoryListRequest(this, getActivity(0),adapter.getCount()));
		}else{
			// No story list has loaded yet, so the first page is asked for again.
			post(new FindStoryListRequest(this, getActivity(0)));
		}
	}

	@Override
	public void onPullUpToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {
		if(model!=null){			
			// Asks for one page past the records counted so far. With recordCount 23 and pageSize
			// 10, integer division gives 2, and 30 is passed.
			int pageIdx = model.getQueryPage().recordCount/model.getQueryPage().pageSize;
			post(new FindStoryListRequest(this, getActivity(0),(pageIdx+1)*model.getQueryPage().pageSize));
		}else{
			post(new FindStoryListRequest(this, getActivity(0)));
		}
	}
	AdvertiseInfoModel advmodel;
	ListView listview;

	@Override
	public void onLoginEvent(int event, Object data) {
		// After a login change, reloads the stories already shown. Nothing is loaded if no list
		// has arrived yet.
		if(adapter!=null){
			post(new FindStoryListRequest(this, getActivity(0),adapter.getCount()));
		}
	}
}
