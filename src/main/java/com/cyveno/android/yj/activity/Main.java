/*
 * Runs the app's main screen: a bottom tab bar over a ViewPager whose page positions index
 * FRAGMENT_CLZS. Every real fragment sits at an even position, followed by an EmptyFragment. Tab i
 * therefore maps to page i*2, and the four tabs own pages 0, 2, 4 and 6. Tab clicks, selectTab and
 * loadFragment only change the pager item. onPageSelected then records that page on the selectTabs
 * stack, and onBackPressed/onBack pop it to go back. A static instance lets fragments reach the
 * activity, and lastFrag keeps the page shown before the latest switch.
 */
package com.cyveno.android.yj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.adapter.FragmentPagerAdapter;
import com.cyveno.android.yj.fragements.AddressChooseFragment;
import com.cyveno.android.yj.fragements.AllRepaysFragment;
import com.cyveno.android.yj.fragements.BankCardSetFragment;
import com.cyveno.android.yj.fragements.BankcardChooseFragment;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.fragements.ChangePasswordFragment;
import com.cyveno.android.yj.fragements.CollectBabyFragment;
import com.cyveno.android.yj.fragements.CollectStoryFragment;
import com.cyveno.android.yj.fragements.CommentsAndFeedbackFragments;
import com.cyveno.android.yj.fragements.EditAddressFragment;
import com.cyveno.android.yj.fragements.EmptyFragment;
import com.cyveno.android.yj.fragements.FeedbackFragment;
import com.cyveno.android.yj.fragements.FeedbackProductFragment;
import com.cyveno.android.yj.fragements.GoodsDetailFragment;
import com.cyveno.android.yj.fragements.HomeFragment;
import com.cyveno.android.yj.fragements.ModifyTheNameFragment;
import com.cyveno.android.yj.fragements.MyAllordersSearchFragment;
import com.cyveno.android.yj.fragements.MyScoresFragment;
import com.cyveno.android.yj.fragements.MySelfFragment;
import com.cyveno.android.yj.fragements.MyselfAccountSettingsFragment;
import com.cyveno.android.yj.fragements.MyselfAllordersFragment;
import com.cyveno.android.yj.fragements.NewAddressFragment;
import com.cyveno.android.yj.fragements.OpenUrlFragment;
import com.cyveno.android.yj.fragements.OrderConfirmFragment;
import com.cyveno.android.yj.fragements.OrderDetailFragment;
import com.cyveno.android.yj.fragements.PayResultFragment;
import com.cyveno.android.yj.fragements.PinjiaFragment;
import com.cyveno.android.yj.fragements.ProviderHomeFragment;
import com.cyveno.android.yj.fragements.ShippingAddressFragment;
import com.cyveno.android.yj.fragements.ShoppingCartFragment;
import com.cyveno.android.yj.fragements.ShowSkillFragment;
import com.cyveno.android.yj.fragements.StoreFragment;
import com.cyveno.android.yj.fragements.StoreSearchFragment;
import com.cyveno.android.yj.fragements.StoryDetailFragment;
import com.cyveno.android.yj.fragements.TuikuanFragment;
import com.cyveno.android.yj.fragements.TuikuanInfoFragment;
import com.cyveno.android.yj.fragements.WuliuFragment;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.view.HeaderView;

import java.util.Stack;

public class Main extends FragmentActivity {

	private TabWidget mTabWidget;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mPagerAdapter;
	private HeaderView mBtnTabs[];
	/**
	 * Tab labels from a resource array; its length sets how many tab buttons exist, and it must
	 * not exceed the four entries of the icon arrays in initView.
	 */
	public static String mTabTxt[];

	/**
	 * Back stack of page positions; the top is normally the page on screen, though
	 * PayResultFragment is never pushed.
	 */
	private Stack<Integer> selectTabs;
	/**
	 * Static flag cleared in onDestroy so a later activity starts with it false.
	 */
	public static boolean updateChecked;
	/**
	 * Fragment on screen just before a tab click or loadFragment switched pages; onPageSelected
	 * reads it through getInstance to decide whether to clear history.
	 */
	private BaseFragment lastFrag;
	/**
	 * Order defines page positions, so inserting or moving an entry shifts every index after it;
	 * isMainTab assumes the first eight entries are the four tabs and their blanks.
	 */
	public static Class<?>[] FRAGMENT_CLZS = { 
		HomeFragment.class, EmptyFragment.class,
		StoreFragment.class,EmptyFragment.class, 
		ShoppingCartFragment.class,EmptyFragment.class,
		MySelfFragment.class,EmptyFragment.class, 
		
		FeedbackProductFragment.class,EmptyFragment.class, 
		FeedbackFragment.class,EmptyFragment.class, 
		MyselfAllordersFragment.class,EmptyFragment.class,
		ChangePasswordFragment.class, EmptyFragment.class, 
		BankcardChooseFragment.class,EmptyFragment.class,
		GoodsDetailFragment.class, EmptyFragment.class,
		BankCardSetFragment.class,EmptyFragment.class,
		CollectBabyFragment.class,EmptyFragment.class,
		CollectStoryFragment.class,EmptyFragment.class,
		MyScoresFragment.class,EmptyFragment.class,
		CommentsAndFeedbackFragments.class, EmptyFragment.class, 
		NewAddressFragment.class,EmptyFragment.class,
		ShippingAddressFragment.class,EmptyFragment.class,
		ShowSkillFragment.class,EmptyFragment.class,
		ModifyTheNameFragment.class,EmptyFragment.class,
		MyselfAccountSettingsFragment.class, EmptyFragment.class, 
		StoryDetailFragment.class, EmptyFragment.class,
		StoreSearchFragment.class,EmptyFragment.class,
		OrderDetailFragment.class,EmptyFragment.class,
		AllRepaysFragment.class,EmptyFragment.class,
		OrderConfirmFragment.class,EmptyFragment.class,
		AddressChooseFragment.class,EmptyFragment.class,
		EditAddressFragment.class,EmptyFragment.class,
		MyAllordersSearchFragment.class,EmptyFragment.class,
		PinjiaFragment.class,EmptyFragment.class,
		ProviderHomeFragment.class,EmptyFragment.class,
		PayResultFragment.class,EmptyFragment.class,
		WuliuFragment.class,EmptyFragment.class,
		TuikuanFragment.class,EmptyFragment.class,
		OpenUrlFragment.class,EmptyFragment.class,
		TuikuanInfoFragment.class,EmptyFragment.class, 
		
		};

	/**
	 * Set in onCreate, so it refers to the most recently created Main.
	 */
	private static Main instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity_layout);
		instance = this;

		initView();
	}
	
	public static Main getInstance(){
		return instance;
	}

	private OnClickListener mTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finds the index of the clicked button by identity.
			for (int i = 0; i < mBtnTabs.length; i++) {
				if (v == mBtnTabs[i]) {
					// Without a stored secretkey the click shows a login prompt and the break
					// leaves the page unchanged.
					if (i == 2||i==3) {//只有购物车和我的点击以后需要登录
						
						if(YjApplication.getInstance().getTag("secretkey")==null){
							BaseFragment.showToast("请先登录");
							DialogUtils.showLoginWindow(Main.this, getCurrentFragement().getView(), null);
							break;
						}
					}
					// Records the outgoing fragment before the switch fires onPageSelected, which
					// reads it for page 4.
					lastFrag = getCurrentFragement();
					// Button index to page, e.g. button 3 goes to page 6 (MySelfFragment).
					mViewPager.setCurrentItem(i * 2, false);
					break;
				}
			}
		}
	};

	private OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			// Reaching a main tab normally drops all history, so Back from a tab usually falls
			// straight through to the exit dialog.
			if (isMainTab(position)) {//点登陆后跳另一个页面之后再退出 回退的策略
				// Page 4 keeps history when the previous fragment was not one of these tabs, e.g.
				// a detail page that asked for login, so Back can return there.
				if (position==4) {//入购物车前前驱被清空 所以提前把购物车 首页清空入栈
					if (getInstance().getLastFrag() instanceof HomeFragment||
							getInstance().getLastFrag() instanceof ShoppingCartFragment||
								getInstance().getLastFrag() instanceof MySelfFragment) {
						selectTabs.clear();
					}
				}else{
					selectTabs.clear();					
				}
			}
			// Pay results are never pushed; Back from one starts from the entry below it.
			if (FRAGMENT_CLZS[position]!=PayResultFragment.class) {//支付界面不进入回退栈
				selectTabs.push(position);
			}
			// Highlights the matching button, e.g. page 4 lights button 2.
			if (isMainTab(position)) {
				mTabWidget.setCurrentTab(position / 2);
				mBtnTabs[position / 2].setFocused(true);
			}
		}
	};

	private void initView() {
		selectTabs = new Stack<Integer>();

		mTabTxt = getResources().getStringArray(R.array.tab_txts);
		mBtnTabs = new HeaderView[mTabTxt.length];
		mTabWidget = (TabWidget) findViewById(R.id.tabWidget1);
		mTabWidget.setStripEnabled(false);

		int[] icons = new int[]{
			R.drawable.index,
			R.drawable.store,
			R.drawable.shopping_car,
			R.drawable.mine
		};
		
		int[] pressicons = new int[]{
			R.drawable.index_green,
			R.drawable.store_green,
			R.drawable.shopping_car_green,
			R.drawable.mine_green
		};

		LayoutInflater flater = LayoutInflater.from(this);
		for (int i = 0; i < mTabTxt.length; i++) {
			mBtnTabs[i] = (HeaderView)flater.inflate(R.layout.tabbutton_view_layout, null); 
			// Gives each button a distinct id: 999, 1000, and so on.
			mBtnTabs[i].setId(i + 999);
			mBtnTabs[i].setFocusable(true);
			mBtnTabs[i].setHeaderTxtColor(Color.GRAY);
			mBtnTabs[i].setClickable(true);
			mBtnTabs[i].setHeaderIcon(icons[i]);
			mBtnTabs[i].setHeaderPressIcon(pressicons[i]);
			mBtnTabs[i].setBodyText(mTabTxt[i]);
			// Zero width with weight 1 splits the bar evenly between the buttons.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			lp.gravity = Gravity.CENTER_VERTICAL;
			mTabWidget.addView(mBtnTabs[i], lp);
			mBtnTabs[i].setOnClickListener(mTabClickListener);
		}

		mViewPager = (ViewPager) findViewById(R.id.viewPager1);
		mViewPager.setOffscreenPageLimit(1);
		mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);

		// Seeds the stack with page 0 so peek in onBack and getLastFragement has an entry from the
		// start.
		mTabWidget.setCurrentTab(0);
		//第一页进入回退栈的先进队列中        
		selectTabs.push(0);
		mViewPager.setCurrentItem(0, false);
		mBtnTabs[0].setFocused(true);

	}

	public BaseFragment getLastFrag() {
		return lastFrag;
	}

	/**
	 * Badge count on button 2; posted to the UI thread so any thread may call it, and ignored
	 * before initView builds the buttons.
	 */
	public void updateMsgCount(final int count) {
		if (mBtnTabs != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBtnTabs[2].showCount(count);
				}
			});
		}
	}

	public void hiddenTabpanel(boolean isHide) {
		if (isHide) {
			mTabWidget.setVisibility(View.GONE);
		} else {
			mTabWidget.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Matches class identity and takes the first hit, so EmptyFragment always goes to page 1. An
	 * unlisted class, or that of the page already shown, changes nothing, lastFrag included.
	 */
	public void loadFragment(Class<?> baseFragmentClz) {
		for (int i = 0; i < FRAGMENT_CLZS.length; i++) {
			if (FRAGMENT_CLZS[i] == baseFragmentClz) {
				if (i == mViewPager.getCurrentItem()) {
					break;
				}
				
				lastFrag = getCurrentFragement();
				mViewPager.setCurrentItem(i, false);
				break;
			}
		}
	}
	
	/**
	 * Same lookup and switch as loadFragment; onBack uses it to show the popped page.
	 */
	public void loadFragmentNoResume(Class<?> baseFragmentClz) {
		for (int i = 0; i < FRAGMENT_CLZS.length; i++) {
			if (FRAGMENT_CLZS[i] == baseFragmentClz) {
				if (i == mViewPager.getCurrentItem()) {
					break;
				}
				
				lastFrag = getCurrentFragement();
				mViewPager.setCurrentItem(i, false);
				break;
			}
		}
	}

	/**
	 * With two or more entries the top page's fragment may consume Back by returning true; with
	 * one entry it is not asked and onBack runs directly.
	 */
	@Override
	public void onBackPressed() {
		if (selectTabs.size() > 1) {
			int cur = selectTabs.peek();
			BaseFragment frag = mPagerAdapter.getFragement(cur);
			if (frag != null && frag.onBack()) {
				return;
			}
		}
		
		onBack();
	}

	/**
	 * Pops the current page and any repeats of it below, then shows the first different page.
	 * Showing it pushes that page again through onPageSelected. If nothing different is left, keeps
	 * the current page once and asks whether to exit.
	 */
	public void onBack() {
		if (selectTabs.size() > 1) {
			int cur = selectTabs.peek();
			// cur and next start equal because peek and pop read the same top entry.
			int next = selectTabs.pop();
			// Example: stack [0,8,8] pops 8, 8, then 0; 0 differs from 8, page 0 loads and
			// onPageSelected leaves [0].
			while (cur == next) {
				//出栈
				if (selectTabs.size() > 0) {
					next = selectTabs.pop();
				} else {
					break;
				}
			}

			if (next != cur) {
				loadFragmentNoResume(FRAGMENT_CLZS[next]);
				return;
			}
			// Every entry matched cur, e.g. [6,6], so cur is restored as the only entry before
			// asking to exit.
			selectTabs.push(cur);
		}
	
		
	
		// Confirming finishes the activity and then kills the whole process.
		DialogUtils.ShowDialog(Main.this, "退出", "你确定需要退出吗？", "退出", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (arg1 == DialogInterface.BUTTON_POSITIVE) {
					finish();
			        android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
	}

	/**
	 * 0/1 -- 首页 2/3 -- 商城 4/5 -- 购物车 6/7 -- 我的
	 */
	public void selectTab(int idx) {
		// Guards the index against the tab count; unlike a tab click it skips the login check and
		// leaves lastFrag unchanged.
		if (idx < 0 || idx >= mTabTxt.length) {
			return;
		}

		// Tab index to page, e.g. 1 gives page 2.
		mViewPager.setCurrentItem(idx * 2, false);
		mBtnTabs[idx].setFocused(true);
	}

	public BaseFragment getCurrentFragement() {
		int current = mViewPager.getCurrentItem();
		return mPagerAdapter.getFragement(current);
	}

	/**
	 * Looks back without popping: skips entries equal to the top and returns the class of the
	 * first different page. It returns null when the stack has one entry or holds only repeats.
	 */
	public Class<?> getLastFragement() {
		Class<?> result = null;
		int cur = selectTabs.peek();
		if (selectTabs.size() > 1) {
			int lastPos = selectTabs.size() - 1;
			int next = selectTabs.get(lastPos - 1);
			// Example: stack [0,8,8] compares index 1 (8), then index 0 (0), and returns
			// HomeFragment.
			while (cur == next) {
				if (lastPos > 1) {
					next = selectTabs.get(--lastPos - 1);
				} else {
					break;
				}
			}

			if (next != cur) {
				result = FRAGMENT_CLZS[next];
			}
		}
		return result;
	}

	private boolean isMainTab(int pos) {
		// True only for pages 0, 2, 4 and 6, the four tab pages.
		return (pos % 2 == 0 && pos < 8);
	}

	public boolean currentIsMainTab() {
		int current = mViewPager.getCurrentItem();
		return (current % 2 == 0 && current < 8);
	}
	
	@Override
	public void onDestroy() {
		updateChecked = false;
		DialogUtils.dismissProgressDialog();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Passes activity results to the fragment on screen before the platform handling.
		BaseFragment cur = getCurrentFragement();
		if (cur != null) {
			cur.onActivityResult(arg0, arg1, arg2);
		}
		super.onActivityResult(arg0, arg1, arg2);
	}
}
