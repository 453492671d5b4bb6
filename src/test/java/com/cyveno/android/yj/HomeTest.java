/*
 * Robolectric tests that launch Main through Start or AccountTest.logIn, act on the home list,
 * banners, story detail, reply and share views, and check both the shown texts and the records
 * Start.server holds afterwards. The static helpers at the end find list rows, open a story and
 * wait for its answer, and tap a view and wait for its toast; most tests are built from them.
 * Tests that need failing requests point the "yj.server" system property at the server's "down/"
 * path and put it back in a finally block, so later tests reach the working server. Tests that
 * depend on YjApplication.codePair clear it first.
 */
package com.cyveno.android.yj;

import static com.cyveno.android.yj.AccountTest.type;
import static com.cyveno.android.yj.AccountTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.cyveno.android.yj.activity.LoginWindow;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.activity.ShareWindow;
import com.cyveno.android.yj.fragements.AllRepaysFragment;
import com.cyveno.android.yj.fragements.GoodsDetailFragment;
import com.cyveno.android.yj.fragements.HomeFragment;
import com.cyveno.android.yj.fragements.MySelfFragment;
import com.cyveno.android.yj.fragements.OpenUrlFragment;
import com.cyveno.android.yj.fragements.ProviderHomeFragment;
import com.cyveno.android.yj.fragements.StoryDetailFragment;
import com.cyveno.android.yj.util.Utils;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home and story actions from the app's start, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@After
	public void settle() {
		// Runs after each test, the same call the tests make mid-test to let pending work finish
		// before they check results.
		Start.settle();
	}

	@Test
	public void homeShowsBannersCodesAndStoriesAndPagesOnPullUp() throws Exception {
		// Clearing the static codePair first means the wait further down only passes once this
		// launch has loaded the codes again.
		YjApplication.codePair = null;
		Main main = Start.launch();
		final ViewGroup dots = (ViewGroup) main.findViewById(R.id.dots);
		// One dot per banner, so three dots match the three pager pages checked next.
		Start.waitFor(() -> dots.getChildCount() == 3);
		assertEquals(3, ((ViewPager) main.findViewById(R.id.bannerImg)).getAdapter().getCount());
		Start.waitFor(() -> YjApplication.codePair != null);
		// With codePair loaded, the state code is translated; with codePair null the same call
		// returns the code unchanged, as the last test shows.
		assertEquals("待付款", YjApplication.getOrderStateText("WAITING_FOR_PAY"));

		final ListView list = (ListView) main.findViewById(R.id.listview);
		assertEquals(5, list.getAdapter().getCount());
		View first = row(main, 0);
		assertEquals("出海的一天", text(first, R.id.home_story_title));
		assertEquals("海边渔村", text(first, R.id.home_merchant_title));
		assertEquals("980", text(first, R.id.home_liulanshu));
		assertEquals("凌晨四点，渔船出港。", text(first, R.id.home_Story_DetailText));

		PullToRefreshScrollView scroll = (PullToRefreshScrollView) main.findViewById(R.id.scrollContainer);
		// Both pulls expect six rows: the first brings in the sixth story and the second leaves
		// the count at six.
		for (int pull = 0; pull < 2; pull++) {
			// Keeping the old adapter lets the wait end only when a new adapter has been set, so
			// the count is read after the reload.
			final Object before = list.getAdapter();
			AccountTest.drag(scroll, true);
			Start.waitFor(() -> list.getAdapter() != before);
			assertEquals(6, list.getAdapter().getCount());
		}
		// Row 5 is the sixth story, which exists only after a pull has loaded it.
		assertEquals("渔村的灯", text(row(main, 5), R.id.home_story_title));
	}

	@Test
	public void pullsAfterAFailedFirstLoadEndAndLoadTheStories() throws Exception {
		Start.launch();
		// the main window opens again while the shop's services cannot be reached
		System.setProperty("yj.server", Start.server.url() + "down/");
		Main main;
		// The finally restores the property even if a wait fails, so a failing test cannot leave
		// later tests on the down path.
		try {
			main = Robolectric.buildActivity(Main.class).setup().get();
			Start.settle();
			final PullToRefreshScrollView scroll = (PullToRefreshScrollView) main.findViewById(R.id.scrollContainer);
			AccountTest.drag(scroll, true);
			// The wait ends when the failed load stops the refresh, instead of the refresh staying
			// active.
			Start.waitFor(() -> !scroll.isRefreshing());
		} finally {
			System.setProperty("yj.server", Start.server.url());
		}
		final ListView list = (ListView) main.findViewById(R.id.listview);
		// A load that failed sets no adapter at all.
		assertNull(list.getAdapter());
		// With the server restored, a drag the other way loads the first five stories.
		AccountTest.drag((PullToRefreshScrollView) main.findViewById(R.id.scrollContainer), false);
		Start.waitFor(() -> list.getAdapter() != null);
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void bannersOpenTheirGoodsOrTheirAddress() throws Exception {
		Main main = Start.launch();
		ViewPager pager = (ViewPager) main.findViewById(R.id.bannerImg);
		Start.waitFor(() -> pager.getAdapter().getCount() == 3);
		// instantiateItem builds page 0's view directly, so its image can be clicked without
		// scrolling the pager.
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		page.findViewById(R.id.imageView1).performClick();
		assertTrue(main.getCurrentFragement() instanceof GoodsDetailFragment);
		// The banner's goods id is stored under the "curr_goods" tag when the detail opens.
		assertEquals("G001", YjApplication.getInstance().getTag("curr_goods"));
		waitForText(main.getCurrentFragement().getView(), R.id.storecontentdetail_title, "「土鸡蛋 30枚」");

		// Back returns to home, so the second banner is clicked on the same pager.
		main.onBackPressed();
		page = (View) pager.getAdapter().instantiateItem(pager, 1);
		page.findViewById(R.id.imageView1).performClick();
		assertTrue(main.getCurrentFragement() instanceof OpenUrlFragment);
		WebView web = (WebView) main.getCurrentFragement().getView().findViewById(R.id.content);
		// This banner carries an address instead of goods, and it loads in OpenUrlFragment's
		// WebView.
		assertEquals("https://www.example.com/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void storyDetailShowsTheStoryItsDetailsGoodsAndReplies() throws Exception {
		Main main = Start.launch();
		View v = openStory(main, 1);
		assertEquals("清晨捡蛋记", text(v, R.id.home_story_title));
		assertEquals("天刚亮，鸡舍里已经热闹起来。", text(v, R.id.home_Story_DetailText));
		assertEquals("山里人家", text(v, R.id.home_merchant_title));

		ViewGroup details = (ViewGroup) v.findViewById(R.id.storyDetailInfo);
		// The four parts keep the order of the story's detail list: image, text, text, image.
		assertEquals(4, details.getChildCount());
		assertTrue(details.getChildAt(0) instanceof ImageView);
		// Only the start is compared because this detail text is longer than the check.
		assertTrue(((TextView) details.getChildAt(1)).getText().toString().startsWith("天刚亮，鸡舍里已经热闹起来。老周"));
		assertEquals("散养的鸡吃虫吃草，一天只下一个蛋。", ((TextView) details.getChildAt(2)).getText().toString());
		assertTrue(details.getChildAt(3) instanceof ImageView);

		GridView grid = (GridView) v.findViewById(R.id.grid_view);
		assertEquals(3, grid.getAdapter().getCount());
		View goods = grid.getAdapter().getView(0, null, grid);
		assertEquals("土鸡蛋 30枚", text(goods, R.id.goodsHeadName));
		// The price is shown with the currency sign and two decimals.
		assertEquals("￥ 45.00", text(goods, R.id.goodsHeadPrice));

		ListView replies = (ListView) v.findViewById(R.id.replays);
		assertEquals(3, replies.getAdapter().getCount());
		View reply = replies.getAdapter().getView(0, null, replies);
		assertEquals("回购第三次了。", text(reply, R.id.replyContent));
		assertEquals("易家小蜜", text(reply, R.id.nickName));
		assertEquals("查看更多回复", text(v, R.id.seemore));

		// Clicking a goods cell opens the same goods detail that the first banner opens.
		grid.performItemClick(goods, 0, 0);
		assertTrue(main.getCurrentFragement() instanceof GoodsDetailFragment);
		waitForText(main.getCurrentFragement().getView(), R.id.storecontentdetail_title, "「土鸡蛋 30枚」");
		main.onBackPressed();
		// After back the detail view is looked up again and waited for, instead of reusing the old
		// reference.
		v = waitForStory(main);
		v.findViewById(R.id.tade).performClick();
		assertTrue(main.getCurrentFragement() instanceof ProviderHomeFragment);
		waitForText(main.getCurrentFragement().getView(), R.id.suppname, "山里人家");

		// a story from the supplier's home, after ST001 was opened, shows its own parts
		StoreTest.click((ListView) main.getCurrentFragement().getView().findViewById(R.id.storyList), 1);
		// Row 1 of the supplier's list is another story, and its single detail part and single
		// goods show that nothing from ST001's four parts and three goods remains.
		v = waitForStory(main);
		assertEquals("追着花开的人", text(v, R.id.home_story_title));
		assertEquals("山里人家", text(v, R.id.home_merchant_title));
		assertEquals("山里人家", text(v, R.id.ticon));
		// Only the suffix is checked, the one Utils.getTimeFormatText gives for dates over a year
		// old, so the test does not depend on today's date.
		assertTrue(text(v, R.id.home_time).endsWith("年前"));
		assertEquals(1, ((ViewGroup) v.findViewById(R.id.storyDetailInfo)).getChildCount());
		assertEquals(1, ((GridView) v.findViewById(R.id.grid_view)).getAdapter().getCount());
	}

	@Test
	public void favouriteAStoryFromTheListAndTheDetail() throws Exception {
		Main main = Start.launch();
		// A guest's tap is refused with a toast and a login popup, and makes no change on the
		// server.
		row(main, 1).findViewById(R.id.home_detail_buttom_center_collect_content).performClick();
		assertEquals("你还没有登录，请先登录!", ShadowToast.getTextOfLatestToast());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof LoginWindow && popup.isShowing());

		// logIn returns a new Main; the guest window above is not used again.
		final Main logged = AccountTest.logIn("13800000000");
		favourOnceAndCancel(row(logged, 1));

		View v = openStory(logged, 1);
		// In the detail the favourite control has its own id, without the "_content" suffix of the
		// list row.
		tapForToast(v.findViewById(R.id.home_detail_buttom_center_collect), "收藏成功!");
		assertTrue(favourites().contains("\"ST001\""));

		// the same story again from the user's favourite stories, where it now is
		((ViewGroup) logged.findViewById(R.id.tabWidget1)).getChildAt(3).performClick();
		Start.waitFor(() -> logged.getCurrentFragement() instanceof MySelfFragment);
		logged.getCurrentFragement().getView().findViewById(R.id.userInfo_collect_stories).performClick();
		final ListView stories = ((PullToRefreshListView) logged.getCurrentFragement().getView()
				.findViewById(R.id.collectstore_list)).getRefreshableView();
		Start.waitFor(() -> stories.getAdapter() != null && stories.getAdapter().getCount() > 0);
		// Every row is checked by title, because rows without a title view are skipped and the
		// order of the favourites is not fixed here.
		for (int i = 0; i < stories.getAdapter().getCount(); i++) {
			View row = stories.getAdapter().getView(i, null, stories);
			if (row != null && row.findViewById(R.id.home_story_title) != null && "清晨捡蛋记".equals(text(row, R.id.home_story_title)))
				stories.performItemClick(row, i, i);
		}
		v = waitForStory(logged);
		assertEquals("山里人家", text(v, R.id.ticon));
		tapForToast(v.findViewById(R.id.home_detail_buttom_center_collect), "取消收藏成功!");
		assertFalse(favourites().contains("\"ST001\""));

		// and from the story list of the author's home
		v.findViewById(R.id.tade).performClick();
		// Row 0 of the author's own story list is ST001, so the same toggle is checked a third
		// time from there.
		final ListView own = (ListView) logged.getCurrentFragement().getView().findViewById(R.id.storyList);
		Start.waitFor(() -> own.getAdapter() != null);
		View story = own.getAdapter().getView(0, null, own);
		assertEquals("清晨捡蛋记", text(story, R.id.home_story_title));
		favourOnceAndCancel(story);
	}

	@Test
	public void storyTapsWaitForTheirOwnStorysAnswer() throws Exception {
		Main main = AccountTest.logIn("13800000000");
		// Opening ST001 first means the detail fragment has held a story's data before the failing
		// open below.
		openStory(main, 1);
		main.onBackPressed();
		Start.waitFor(() -> ((ListView) main.findViewById(R.id.listview)).getAdapter() != null);
		// Settling before reading the favourites keeps late answers from the first story from
		// changing them during the check.
		Start.settle();
		String before = favourites();
		System.setProperty("yj.server", Start.server.url() + "down/");
		try {
			((ListView) main.findViewById(R.id.listview)).performItemClick(row(main, 2), 2, 2);
			Start.settle();
		} finally {
			System.setProperty("yj.server", Start.server.url());
		}
		View v = main.getCurrentFragement().getView();
		// Neither tap may act before the answer arrives: the fragment stays on the story detail
		// and, as checked below, the favourites are unchanged.
		v.findViewById(R.id.home_detail_buttom_center_collect).performClick();
		v.findViewById(R.id.tade).performClick();
		Start.settle();
		assertTrue(main.getCurrentFragement() instanceof StoryDetailFragment);
		assertEquals(before, favourites());
	}

	@Test
	public void repliesListAndASentReplyJoinsIt() throws Exception {
		// The reply count is read from the server first, so replies added by other tests do not
		// change the expected numbers.
		int stored = Start.server.find("stories", "storyId", "ST001").getAsJsonArray("replies").size();
		Main main = AccountTest.logIn("13800000000");
		row(main, 1).findViewById(R.id.home_detail_buttom_center_comment_content).performClick();
		assertTrue(main.getCurrentFragement() instanceof AllRepaysFragment);
		View v = main.getCurrentFragement().getView();
		ListView list = (ListView) v.findViewById(R.id.replays);
		Start.waitFor(() -> list.getAdapter() != null);
		assertEquals(stored, list.getAdapter().getCount());

		// With an empty input, sending only shows the warning toast.
		v.findViewById(R.id.send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		type(v, R.id.replyContentE, "好吃，还要！");
		final Object before = list.getAdapter();
		tapForToast(v.findViewById(R.id.send), "你的评论发表成功");
		Start.waitFor(() -> list.getAdapter() != before);
		assertEquals(stored + 1, list.getAdapter().getCount());
		// The new reply is first in the list but last in the server's array, at index stored.
		View reply = list.getAdapter().getView(0, null, list);
		assertEquals("好吃，还要！", text(reply, R.id.replyContent));
		assertEquals("易家小蜜", text(reply, R.id.nickName));
		JsonArray replies = Start.server.find("stories", "storyId", "ST001").getAsJsonArray("replies");
		assertEquals("好吃，还要！", replies.get(stored).getAsJsonObject().get("replyContent").getAsString());
		// After a successful send the input is cleared.
		assertEquals("", text(v, R.id.replyContentE));
	}

	@Test
	public void shareAStoryFromTheDetail() throws Exception {
		Main main = Start.launch();
		View v = openStory(main, 1);
		v.findViewById(R.id.home_detail_buttom_center_share_content).performClick();
		// A guest's share tap opens the login popup, not the share popup.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof LoginWindow);

		main = AccountTest.logIn("13800000000");
		v = openStory(main, 1);
		v.findViewById(R.id.home_detail_buttom_center_share_content).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof ShareWindow && popup.isShowing());
		// Clearing the record first means the Wechat key can only come from this click.
		ShareSDK.lastShared.clear();
		final View wxhy = popup.getContentView().findViewById(R.id.share_wxhy);
		// The tap is inside the waited condition, so it is repeated on every poll until ShareSDK
		// records a Wechat share.
		Start.waitFor(() -> {
			wxhy.performClick();
			return ShareSDK.lastShared.containsKey(Wechat.NAME);
		});
		waitForToast("分享成功");
		Platform.ShareParams sp = ShareSDK.lastShared.get(Wechat.NAME);
		assertEquals("清晨捡蛋记", sp.getTitle());
		String detail = Start.server.find("stories", "storyId", "ST001").getAsJsonArray("storyDetailInfoList")
				.get(0).getAsJsonObject().get("detailContent").getAsString();
		// The shared text is the first 100 characters of the first detail's content; substring
		// needs that content to be at least 100 characters long.
		assertEquals(detail.substring(0, 100), sp.getText());
		// The link is the story page with the story's id as query parameter.
		assertEquals("https://www.example.com/story.html?storyId=ST001", sp.getUrl());
	}

	@Test
	public void timeTextsCountFromNowForTodayYesterdayAndOlder() {
		// now is read once, and each offset goes a little past its unit, for example 5 minutes and
		// 1 second, so the expected text stays the same while the test runs.
		long now = System.currentTimeMillis();
		// The long literal keeps the products in long: 400 days is 34,560,000,000 ms, far beyond
		// the int range.
		long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
		assertEquals("刚刚", Utils.getTimeFormatText(new Date(now - 20 * 1000)));
		assertEquals("5分钟前", Utils.getTimeFormatText(new Date(now - 5 * minute - 1000)));
		assertEquals("3小时前", Utils.getTimeFormatText(new Date(now - 3 * hour - minute)));
		assertEquals("1天前", Utils.getTimeFormatText(new Date(now - day - hour)));
		assertEquals("2个月前", Utils.getTimeFormatText(new Date(now - 65 * day)));
		assertEquals("1年前", Utils.getTimeFormatText(new Date(now - 400 * day)));
	}

	@Test
	public void codeTextsAreLookedUpInCodePairOnceLoaded() throws Exception {
		YjApplication.codePair = null;
		// With codePair null the lookup returns the code itself.
		assertEquals("WAITING_FOR_PAY", YjApplication.getOrderStateText("WAITING_FOR_PAY"));
		// Each lookup reads its own list, and each entry maps a codeKey to a codeValue.
		YjApplication.codePair = new JSONObject("{\"ORDER_STATE_LIST\":[{\"codeKey\":\"CANCEL\",\"codeValue\":\"已取消\"},"
				+ "{\"codeKey\":\"COMPLETE\",\"codeValue\":\"已完成\"}],"
				+ "\"USER_HEAD_LEVEL_LIST\":[{\"codeKey\":\"vip2\",\"codeValue\":\"银卡会员\"}],"
				+ "\"RETURN_STATE_LIST\":[{\"codeKey\":\"CANCEL_APPLY\",\"codeValue\":\"退款已撤销\"}],"
				+ "\"ORDER_GOODS_STATE_LIST\":[{\"codeKey\":\"COMPLETE\",\"codeValue\":\"交易完成\"}],"
				+ "\"USER_POINT_USE_TYPE_LIST\":[{\"codeKey\":\"2\",\"codeValue\":\"积分支付\"}]}");
		try {
			assertEquals("已完成", YjApplication.getOrderStateText("COMPLETE"));
			assertEquals("交易完成", YjApplication.getOrderGoodsText("COMPLETE"));
			assertEquals("退款已撤销", YjApplication.getReturnStateText("CANCEL_APPLY"));
			assertEquals("银卡会员", YjApplication.getUserLevelText("vip2"));
			assertEquals("积分支付", YjApplication.getScoreResonText("2"));
			// REFUND is in no list, and CANCEL appears only in the order state list, so both come
			// back unchanged; the lookup is by list as well as by key.
			assertEquals("REFUND", YjApplication.getOrderStateText("REFUND"));
			assertEquals("CANCEL", YjApplication.getReturnStateText("CANCEL"));
		} finally {
			// The static is cleared even when an assertion fails, so later tests start without
			// codes.
			YjApplication.codePair = null;
		}
	}

	/** The home list's row at pos, as the list shows it. */
	static View row(Main main, int pos) {
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Passing null builds a fresh row from the adapter, with its click listeners, rather than
		// reading a row the ListView already shows.
		return list.getAdapter().getView(pos, null, list);
	}

	/** Taps the home list's row at pos and waits until the story detail has its answer. */
	static View openStory(Main main, int pos) {
		ListView list = (ListView) main.findViewById(R.id.listview);
		// The position is also passed as the row id.
		list.performItemClick(row(main, pos), pos, pos);
		return waitForStory(main);
	}

	/** Waits until the story detail shown has the answer to its request. */
	static View waitForStory(Main main) {
		assertTrue(main.getCurrentFragement() instanceof StoryDetailFragment);
		final View v = main.getCurrentFragement().getView();
		// The goods grid gets its adapter only once the story's answer has arrived, so a non-null
		// adapter marks that the story is loaded.
		Start.waitFor(() -> ((GridView) v.findViewById(R.id.grid_view)).getAdapter() != null);
		return v;
	}

	/** Taps 收藏 of ST001's row twice: the story is favourited, then no longer, and the label follows. */
	static void favourOnceAndCancel(View row) {
		View collect = row.findViewById(R.id.home_detail_buttom_center_collect_content);
		tapForToast(collect, "收藏成功!");
		assertTrue(favourites().contains("\"ST001\""));
		assertEquals("取消收藏", text(collect, R.id.collect_text));
		tapForToast(collect, "取消收藏成功!");
		assertFalse(favourites().contains("\"ST001\""));
		assertEquals("收藏", text(collect, R.id.collect_text));
	}

	/** Taps v and waits for the toast the answer brings. */
	static void tapForToast(View v, String toast) {
		// Resetting first keeps an earlier toast with the same text from ending the wait.
		ShadowToast.reset();
		v.performClick();
		waitForToast(toast);
		// the answer's view changes were posted before its toast
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitForText(final View v, final int id, final String text) {
		// The text is read again on every poll until it matches.
		Start.waitFor(() -> text.equals(text(v, id)));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String favourites() {
		// The favourites are compared as JSON text, and the callers look for "ST001" with its
		// quotes, so a longer id that starts with ST001 does not match.
		return Start.server.find("users", "userName", "13800000000").get("favoriteStoryIds").toString();
	}
}
