/*
 * Drives the mine tab of the app under Robolectric through its real fragments. Each test clicks
 * views and then checks both what the pages show and what the replacement server stored for the
 * test user. Each test begins with mine(), which launches Main, logs in only when no secret key is
 * held, and switches to the fourth tab. From there open and page move between pages: they click a
 * view, then wait until Main's current fragment is of the expected class and no progress dialog
 * shows. user() parses the server's JSON afresh on every call, so assertions see the state left by
 * the latest request. pullAfterALapse is also called from OrdersTest.
 */
package com.cyveno.android.yj;

import static com.cyveno.android.yj.AccountTest.loginWindow;
import static com.cyveno.android.yj.AccountTest.type;
import static com.cyveno.android.yj.AccountTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.crop.CropImageMainActivity;
import com.cyveno.android.yj.domain.LoginFinishModel;
import com.cyveno.android.yj.fragements.*;
import com.cyveno.android.yj.logic.CancelFavoritesRequest;
import com.cyveno.android.yj.logic.LoginOutRequest;
import com.cyveno.android.yj.logic.SaveFavorRequest;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.view.EditInputView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's pages and actions from the app's start, logged in, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * Runs after every test in this class and hands the cleanup to Start.settle, the same call
	 * OrdersTest makes after its tests.
	 */
	@After
	public void settle() {
		Start.settle();
	}

	/**
	 * The five order badges are compared, in the order of the badges array, with fixed counts. The
	 * seeded orders of this user must therefore keep exactly these numbers per state, and each
	 * badge must also be visible, not merely filled in.
	 */
	@Test
	public void mineTabShowsTheProfileAndOrderCounts() throws Exception {
		Main main = mine();
		final View v = main.getCurrentFragement().getView();
		final String nickName = user().getString("nickName");
		// The nickname is waited for rather than asserted at once, because the profile fills in
		// after an asynchronous load; the points and favourite counts are read after it on the
		// assumption that they come with the same answer.
		Start.waitFor(() -> nickName.equals(text(v, R.id.userInfo_title)));
		assertEquals(user().getString("userPoint"), text(v, R.id.userInfo_jifen_text));
		// The favourite counts shown must equal the lengths of the stored id arrays, converted to
		// text for the comparison with the label.
		assertEquals("" + user().getJSONArray("favoriteStoryIds").length(), text(v, R.id.userInfo_collect_stories_number));
		assertEquals("" + user().getJSONArray("favoriteGoodsIds").length(), text(v, R.id.userInfo_collectbaby_number));
		int[] badges = { R.id.waitingForPayNum, R.id.waitingForSentNum, R.id.waitingForReceivingNum,
				R.id.waitingForEvaluateNum, R.id.refundNum };
		String[] seeded = { "3", "1", "3", "2", "1" };
		for (int i = 0; i < badges.length; i++) {
			assertEquals(seeded[i], text(v, badges[i]));
			assertTrue(v.findViewById(badges[i]).isShown());
		}
	}

	/**
	 * The first click on sign-in must add 2 points, both on screen and in storage. A second click
	 * the same day shows the already-signed-in toast and leaves storage unchanged. For example,
	 * with 10 points before, the label must read 12 and userPoint must stay 12 after both clicks.
	 */
	@Test
	public void signInOnceADayForTwoPoints() throws Exception {
		Main main = mine();
		final View v = main.getCurrentFragement().getView();
		// The wait for any text comes before parsing, since Long.parseLong throws on the blank
		// label shown before the profile has loaded.
		Start.waitFor(() -> text(v, R.id.userInfo_jifen_text).length() > 0);
		final long before = Long.parseLong(text(v, R.id.userInfo_jifen_text));
		v.findViewById(R.id.userInfo_qiandao_btn).performClick();
		waitForToast("  积分 +2  ");
		Start.waitFor(() -> text(v, R.id.userInfo_jifen_text).equals("" + (before + 2)));
		assertEquals(before + 2, user().getLong("userPoint"));

		v.findViewById(R.id.userInfo_qiandao_btn).performClick();
		waitForToast("今天已经签到过了");
		assertEquals(before + 2, user().getLong("userPoint"));
	}

	/**
	 * The points list must first show exactly 5 rows. The loop finds the first stored record whose
	 * useType is 2; the seeded data must hold one, or getJSONObject throws once the index runs
	 * past the end. The row at that same index is then checked, which assumes the list keeps the
	 * stored order.
	 */
	@Test
	public void pointsListShowsReasonsAndPagesOnPullUp() throws Exception {
		Main main = mine();
		View v = open(main, R.id.user_jibenall, MyScoresFragment.class);
		final PullToRefreshListView list = (PullToRefreshListView) v.findViewById(R.id.integral_list);
		Start.waitFor(() -> rows(list) != null && rows(list).getCount() == 5);
		assertEquals("普通会员", text(v, R.id.userLevel));
		JSONArray points = user().getJSONArray("points");
		int spent = 0;
		while (!"2".equals(points.getJSONObject(spent).getString("useType")))
			spent++;
		// getView with a null convertView builds a fresh row, so the assertions read what the
		// adapter renders for that position rather than a recycled view.
		View row = rows(list).getView(spent, null, list.getRefreshableView());
		assertEquals("积分支付：", text(row, R.id.useType));
		assertEquals("订单抵扣", text(row, R.id.remark));
		assertEquals("2016-03-25", text(row, R.id.useDate));

		// The adapter instance shown now is kept. A pull down (false) must replace it with a new
		// instance yet still hold 5 rows, because a refresh reloads only the first page. The pull
		// up (true) then loads the rest: with 7 stored records the count goes from 5 to 7.
		final ListAdapter shown = rows(list);
		AccountTest.drag(list, false);
		Start.waitFor(() -> rows(list) != shown);
		assertEquals(5, rows(list).getCount());
		AccountTest.drag(list, true);
		final int all = points.length();
		Start.waitFor(() -> rows(list).getCount() == all);
	}

	/**
	 * The lapse scenario runs for both favourites lists and for the points list, the last one
	 * twice, so that a failed first load must be recovered by a pull up as well as by a pull down.
	 */
	@Test
	public void listsWhoseFirstLoadFailedLoadOnAPull() throws Exception {
		Main main = mine();
		pullAfterALapse(main, R.id.userInfo_collectbaby, CollectBabyFragment.class, R.id.collectbaby_list, true);
		pullAfterALapse(main, R.id.userInfo_collect_stories, CollectStoryFragment.class, R.id.collectstore_list, true);
		pullAfterALapse(main, R.id.user_jibenall, MyScoresFragment.class, R.id.integral_list, true);
		pullAfterALapse(main, R.id.user_jibenall, MyScoresFragment.class, R.id.integral_list, false);
	}

	/**
	 * Ends the session on the server, opens the page from the mine tab, whose first load fails,
	 * logs in again in the login window that this opens, pulls the list, waits for its rows and
	 * goes back.
	 */
	static void pullAfterALapse(Main main, int button, Class<?> clz, int listId, boolean up) {
		// Logging out through the app's own request ends the session on the server, so the page
		// opened next is answered with the not-logged-in toast.
		CartTest.send(h -> new LoginOutRequest(h, main));
		View v = open(main, button, clz);
		waitForToast("用户没有登录");
		// Each of three rounds posts a marker through BaseFragment.postS and waits until it has
		// run and no progress dialog shows. Work queued before the marker, such as the failed load
		// opening the login window, is therefore done before the window is looked up.
		for (int quiet = 0; quiet < 3; quiet++) {
			final boolean[] ran = new boolean[1];
			BaseFragment.postS(() -> ran[0] = true);
			Start.waitFor(() -> ran[0] && !DialogUtils.isProgressShow());
		}
		// The window was opened on the work thread, so it is used on that thread.
		final View w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// All four steps run in one posted task, so the login button is pressed only after both
		// fields have been typed, and all on the window's own thread.
		w.getHandler().post(() -> {
			w.findViewById(R.id.btn_login).performClick();
			type(w, R.id.userName, "13800000000");
			type(w, R.id.password, "abc123");
			w.findViewById(R.id.btn_loginbtn).performClick();
		});
		waitForToast("登录成功");
		final PullToRefreshListView list = (PullToRefreshListView) v.findViewById(listId);
		// The failed first load must have left the list with no adapter at all; only the pull
		// below may create one.
		assertNull(rows(list));
		AccountTest.drag(list, up);
		// Waits for rows and for the refresh to end, so the back press does not cut into a pull
		// still running.
		Start.waitFor(() -> rows(list) != null && !list.isRefreshing());
		main.onBackPressed();
		page(main, MySelfFragment.class);
	}

	/**
	 * Runs as one session: avatar, nickname and password changes, then a log-out. A login with the
	 * old password must fail and one with the new password succeed. A last change puts the
	 * password back, so the stored hash ends as the value passwordRulesAndAWrongOldPassword
	 * asserts for the seeded user.
	 */
	@Test
	public void accountAvatarNicknamePasswordAndLogOut() throws Exception {
		Main main = mine();
		View v = open(main, R.id.user_AccountSettings, MyselfAccountSettingsFragment.class);
		v.findViewById(R.id.account_headPortrait).performClick();
		// The avatar click starts the crop activity for a result. pickPicture runs that activity,
		// and its result is delivered back to Main as though the crop had finished.
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		Intent picked = pickPicture(crop.intent);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, picked);
		waitForToast("头像修改成功");
		// The crop's output path is kept on the icon view as a tag under R.string.orgImage, so the
		// upload's source can be compared with the picked file.
		assertEquals(picked.getStringExtra("cropImagePath"), v.findViewById(R.id.iconFile).getTag(R.string.orgImage));
		final String icon = user().getString("icon");
		// The stored icon must differ from the seeded path, which shows the upload replaced it.
		// The app's cached login model is then waited for until it carries the same new icon.
		assertNotEquals("c_large/user/u0001.jpg", icon);
		Start.waitFor(() -> icon.equals(((LoginFinishModel) YjApplication.getInstance().getTag("loginmode")).getData().getIcon()));

		v = open(main, R.id.account_nickname, ModifyTheNameFragment.class);
		// An empty nickname must be refused with a toast before any request is sent.
		input(v, R.id.modifyname_edit, "");
		v.findViewById(R.id.modifyname_save).performClick();
		waitForToast("请输入昵称");
		input(v, R.id.modifyname_edit, "小蜜蜂");
		v.findViewById(R.id.modifyname_save).performClick();
		waitForToast("昵称修改成功");
		v = page(main, MyselfAccountSettingsFragment.class);
		assertEquals("小蜜蜂", text(v, R.id.account_nickname_content));
		assertEquals("小蜜蜂", user().getString("nickName"));

		v = open(main, R.id.account_password, ChangePasswordFragment.class);
		input(v, R.id.oldPwd, "abc123");
		input(v, R.id.newPwd, "abc789");
		// The confirmation differs from the new password in its last character, and this mismatch
		// must be refused locally.
		input(v, R.id.confirmPwd, "abc780");
		v.findViewById(R.id.pwdSubmit).performClick();
		waitForToast("两次输入的密码不一致，请重新输入");
		input(v, R.id.newPwd, "abc789");
		input(v, R.id.confirmPwd, "abc789");
		v.findViewById(R.id.pwdSubmit).performClick();
		waitForToast("密码修改成功，请牢记你的密码");
		v = page(main, MyselfAccountSettingsFragment.class);

		v.findViewById(R.id.exit_button).performClick();
		waitForToast("你已退出登录");
		page(main, HomeFragment.class);
		// Logging out must clear the secret key kept in YjApplication; mine() uses this same tag
		// to decide whether a login is needed.
		assertNull(YjApplication.getInstance().getTag("secretkey"));
		View w = loginWindow(main);
		w.findViewById(R.id.btn_login).performClick();
		type(w, R.id.userName, "13800000000");
		type(w, R.id.password, "abc123");
		w.findViewById(R.id.btn_loginbtn).performClick();
		// The old password must now fail, which shows the change reached the server and not only
		// the screen.
		waitForToast("用户名或密码错误");
		type(w, R.id.password, "abc789");
		w.findViewById(R.id.btn_loginbtn).performClick();
		waitForToast("登录成功");

		((ViewGroup) main.findViewById(R.id.tabWidget1)).getChildAt(3).performClick();
		// The tab click above uses index 3, the same tab mine() opens, to come back to the mine
		// tab after the log-out left the app on the home page.
		page(main, MySelfFragment.class);
		open(main, R.id.user_AccountSettings, MyselfAccountSettingsFragment.class);
		v = open(main, R.id.account_password, ChangePasswordFragment.class);
		input(v, R.id.oldPwd, "abc789");
		input(v, R.id.newPwd, "abc123");
		input(v, R.id.confirmPwd, "abc123");
		v.findViewById(R.id.pwdSubmit).performClick();
		// No toast is awaited after this last submit. The stored password is polled until it is
		// back at the seeded hash, so later tests can log in with the first password.
		Start.waitFor(() -> "e9a5b934db6905019371cfe0d9a9ede8".equals(user().optString("password")));
	}

	@Test
	public void addressesAddedEditedMadeDefaultAndDeleted() throws Exception {
		Main main = mine();
		open(main, R.id.user_AccountSettings, MyselfAccountSettingsFragment.class);
		View v = open(main, R.id.account_receivingAddress, ShippingAddressFragment.class);
		final ListView list = (ListView) v.findViewById(R.id.myself_shippingaddress_list);
		Start.waitFor(() -> list.getAdapter() != null);
		// The starting count is the baseline: adding must raise it by one, editing must keep it,
		// and deleting must bring it back.
		final int before = list.getAdapter().getCount();

		v = open(main, R.id.new_addressbutton, NewAddressFragment.class);
		input(v, R.id.newaddress_nameedit, "李四");
		input(v, R.id.newaddress_cardnumberedit, "13900001111");
		input(v, R.id.newaddress_chooseabankedit, "江南大道 1 号");
		input(v, R.id.newaddress_ybedit, "310051");
		v.findViewById(R.id.newaddress_chooseabankedit_submit).performClick();
		// Submitting with every text field filled but no region chosen must be refused, so the
		// region is required.
		waitForToast("请选择所在地区");
		View choose = open(main, R.id.newaddress_chooseaddress, AddressChooseFragment.class);
		// Three picks step through the region levels one after another. The indices 0, 0 and 1
		// must lead, in the seeded region data, to the area text and county id asserted further
		// down.
		pick(choose.findViewById(R.id.myself_bankcardchoose_list), 0);
		pick(choose.findViewById(R.id.myself_bankcardchoose_list), 0);
		pick(choose.findViewById(R.id.myself_bankcardchoose_list), 1);
		v = page(main, NewAddressFragment.class);
		assertEquals("浙江省/杭州市/滨江区", text(v, R.id.currArea));
		// Text typed before opening the chooser must survive the round trip through it.
		assertEquals("李四", ((EditInputView) v.findViewById(R.id.newaddress_nameedit)).getBodyText());
		v.findViewById(R.id.newaddress_chooseabankedit_submit).performClick();
		waitForToast("地址添加成功");
		v = page(main, ShippingAddressFragment.class);
		final ListView shown = (ListView) v.findViewById(R.id.myself_shippingaddress_list);
		Start.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == before + 1);
		// The new address is stored as not default, and the seeded one keeps the default until the
		// explicit change below.
		JSONObject added = address("李四");
		assertEquals("X330108", added.getString("countyId"));
		assertEquals("0", added.getString("isDefault"));

		edit(main, shown, "李四");
		v = page(main, EditAddressFragment.class);
		input(v, R.id.newaddress_chooseabankeditview, "江南大道 2 号");
		choose = open(main, R.id.newaddress_chooseaddress, AddressChooseFragment.class);
		pick(choose.findViewById(R.id.myself_bankcardchoose_list), 0);
		pick(choose.findViewById(R.id.myself_bankcardchoose_list), 0);
		pick(choose.findViewById(R.id.myself_bankcardchoose_list), 1);
		v = page(main, EditAddressFragment.class);
		assertEquals("江南大道 2 号", ((EditInputView) v.findViewById(R.id.newaddress_chooseabankeditview)).getBodyText());
		v.findViewById(R.id.newaddress_chooseabankedit_submit).performClick();
		waitForToast("地址修改成功");
		final ListView edited = (ListView) page(main, ShippingAddressFragment.class).findViewById(R.id.myself_shippingaddress_list);
		Start.waitFor(() -> edited.getAdapter() != null && edited.getAdapter().getCount() == before + 1);
		assertEquals("江南大道 2 号", address("李四").getString("address"));
		assertEquals("江南大道 2 号", text(row(edited, "李四"), R.id.address));

		edit(main, edited, "李四");
		v = page(main, EditAddressFragment.class);
		v.findViewById(R.id.setdefault_address).performClick();
		waitForToast("设置默认地址成功");
		final View set = v;
		// The label is awaited separately, since the toast may appear before the page updates its
		// default label.
		Start.waitFor(() -> "已设为默认收货地址".equals(text(set, R.id.setDefaut)));
		assertEquals("1", address("李四").getString("isDefault"));
		// Making one address the default must clear the flag on the other stored address.
		assertEquals("0", address("王小蜜").getString("isDefault"));

		v.findViewById(R.id.delete).performClick();
		waitForToast("地址删除成功");
		final ListView left = (ListView) page(main, ShippingAddressFragment.class).findViewById(R.id.myself_shippingaddress_list);
		Start.waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() == before);
		// After the new default address is deleted, the seeded one is stored as default again.
		assertNull(address("李四"));
		assertEquals("1", address("王小蜜").getString("isDefault"));
	}

	/**
	 * Each seeded favourites list holds exactly one entry. Cancelling it must empty both the
	 * screen list and the stored ids. The empty view's button must then lead to the store tab for
	 * goods and to the home tab for stories.
	 */
	@Test
	public void favouriteGoodsAndStoriesListedAndCancelled() throws Exception {
		Main main = mine();
		View v = open(main, R.id.userInfo_collectbaby, CollectBabyFragment.class);
		final PullToRefreshListView goods = (PullToRefreshListView) v.findViewById(R.id.collectbaby_list);
		Start.waitFor(() -> rows(goods) != null && rows(goods).getCount() == 1);
		View row = rows(goods).getView(0, null, goods.getRefreshableView());
		assertEquals("紫菜 100g", text(row, R.id.goodsHeadName));
		row.findViewById(R.id.addFavor).performClick();
		waitForToast("取消收藏成功");
		Start.waitFor(() -> rows(goods).getCount() == 0);
		assertEquals(0, user().getJSONArray("favoriteGoodsIds").length());
		// goShopping leaves the app on the store tab, so the story part below starts over from
		// mine().
		goShopping(main, v, StoreFragment.class);

		main = mine();
		v = open(main, R.id.userInfo_collect_stories, CollectStoryFragment.class);
		final PullToRefreshListView stories = (PullToRefreshListView) v.findViewById(R.id.collectstore_list);
		Start.waitFor(() -> rows(stories) != null && rows(stories).getCount() == 1);
		row = rows(stories).getView(0, null, stories.getRefreshableView());
		assertEquals("出海的一天", text(row, R.id.home_story_title));
		row.findViewById(R.id.home_detail_buttom_center_collect_content).performClick();
		Start.waitFor(() -> rows(stories).getCount() == 0);
		assertEquals(0, user().getJSONArray("favoriteStoryIds").length());
		goShopping(main, v, HomeFragment.class);
	}

	/** A favourites page with none shows its empty view, whose 去逛逛 opens the given tab. */
	static void goShopping(Main main, View page, Class<?> tab) {
		Start.waitFor(() -> page.findViewById(R.id.shopping_kong).isShown());
		assertEquals("去逛逛", text(page, R.id.shoppingcart_button));
		page.findViewById(R.id.shoppingcart_button).performClick();
		page(main, tab);
	}

	@Test
	public void favouriteListsShowFiveAndPageOnPullUp() throws Exception {
		final Main main = mine();
		// Adds 8 goods and 6 stories so each list needs a second page after its first five rows.
		// favour returns only the ids it actually added, and the finally block cancels just those,
		// even when an assertion fails. Because pageUp expects exactly 8 and 6 rows, any favourite
		// held before the test must be among these ids.
		List<String> goods = favour("GOODS", "G001", "G002", "G003", "G004", "G005", "G006", "G007", "G008");
		List<String> stories = favour("STORY", "ST001", "ST002", "ST003", "ST004", "ST005", "ST006");
		try {
			pageUp(open(main, R.id.userInfo_collectbaby, CollectBabyFragment.class), R.id.collectbaby_list, 8);
			main.onBackPressed();
			pageUp(open(main, R.id.userInfo_collect_stories, CollectStoryFragment.class), R.id.collectstore_list, 6);
		} finally {
			// Each cancel goes through the app's own request, sent by CartTest.send outside the
			// pages.
			for (String id : goods)
				CartTest.send(h -> new CancelFavoritesRequest(h, main, id, "GOODS"));
			for (String id : stories)
				CartTest.send(h -> new CancelFavoritesRequest(h, main, id, "STORY"));
		}
	}

	@Test
	public void showSkillWithThreePhotosIsUploaded() throws Exception {
		// The density is set before launching so the layout is measured at xxhdpi when the height
		// of the story box is checked.
		RuntimeEnvironment.setQualifiers("xxhdpi");
		Main main = mine();
		View v = open(main, R.id.user_virtuosity, ShowSkillFragment.class);
		EditText story = (EditText) v.findViewById(R.id.virtuoso_me_edit_content).findViewById(R.id.input_body_txt);
		// CartTest.idle lets layout run, so the EditText has a measured height before it is
		// compared with four line heights.
		CartTest.idle();
		assertTrue(story.getHeight() >= 4 * story.getLineHeight());
		v.findViewById(R.id.virtuoso_me_sex).performClick();
		// The sex choice is offered in a popup window, found as the latest popup of the
		// application.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sex_woman).performClick();
		assertEquals("女", text(v, R.id.sexTxt));
		// Each of the three photo slots starts its own crop activity, answered through
		// pickPicture, so the show is submitted with three photos.
		for (int id : new int[] { R.id.imgUrl1, R.id.imgUrl2, R.id.imgUrl3 }) {
			v.findViewById(id).performClick();
			ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
			shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, pickPicture(crop.intent));
		}
		input(v, R.id.realName, "王小蜜");
		// A five-digit phone number must be refused before anything is uploaded.
		input(v, R.id.phone, "12345");
		input(v, R.id.virtuoso_me_edit_content, "会用竹子编篮子和各种小动物");
		v.findViewById(R.id.submit).performClick();
		waitForToast("请输入正确的电话号码");
		input(v, R.id.phone, "13800000000");
		v.findViewById(R.id.submit).performClick();
		waitForToast("炫技成功");
		JSONArray all = user().getJSONArray("showVirtuosities");
		JSONObject show = all.getJSONObject(all.length() - 1);
		assertEquals("SELF", show.getString("type"));
		// The woman option chosen above is stored as sex 1.
		assertEquals(1, show.getInt("sex"));
		assertEquals("会用竹子编篮子和各种小动物", show.getString("description"));
		assertEquals(3, show.getJSONArray("photos").length());
	}

	@Test
	public void feedbackAndProductFeedbackReachTheReplacement() throws Exception {
		Main main = mine();
		open(main, R.id.user_feedback, CommentsAndFeedbackFragments.class);
		View v = open(main, R.id.myself_feedback_chengxu, FeedbackFragment.class);
		((EditText) v.findViewById(R.id.myself_feedbackbutton_edit)).setText("加载太慢了");
		v.findViewById(R.id.myself_feedbackbutton_tijiao).performClick();
		// A feedback of fewer than 10 characters must be refused with a toast.
		waitForToast("请输入10个字及以上");
		((EditText) v.findViewById(R.id.myself_feedbackbutton_edit)).setText("首页的故事列表加载有点慢，希望改进");
		v.findViewById(R.id.myself_feedbackbutton_tijiao).performClick();
		waitForToast("感谢你的宝贵意见和建议!");
		page(main, CommentsAndFeedbackFragments.class);
		v = open(main, R.id.myself_feedback_chanping, FeedbackProductFragment.class);
		((EditText) v.findViewById(R.id.myself_feedbackbutton_edit)).setText("土鸡蛋很新鲜，包装也结实，好评");
		v.findViewById(R.id.myself_feedbackbutton_tijiao).performClick();
		// No toast is awaited for product feedback, so the stored count is polled instead.
		// Reaching exactly 2 requires the user to start with no stored feedback, and index 0 must
		// be the program feedback sent first.
		Start.waitFor(() -> feedbacks() == 2);
		page(main, CommentsAndFeedbackFragments.class);
		JSONArray all = user().getJSONArray("feedbacks");
		assertEquals("PROGRAM", all.getJSONObject(0).getString("type"));
		assertEquals("PRODUCT", all.getJSONObject(1).getString("type"));
		assertEquals("土鸡蛋很新鲜，包装也结实，好评", all.getJSONObject(1).getString("description"));
	}

	@Test
	public void bankCardChosenFilledAndShownNextTime() throws Exception {
		Main main = mine();
		View v = open(main, R.id.user_AccountSettings, MyselfAccountSettingsFragment.class);
		v = open(main, R.id.account_MyBankCard, BankCardSetFragment.class);
		final Button submit = (Button) v.findViewById(R.id.bankcaedset_chooseabankedit_submit);
		// Waits for the submit label used for a new card. The other label, asserted at the end,
		// appears once a card is stored, so the user must start without one.
		Start.waitFor(() -> "提交".equals(submit.getText().toString()));
		View list = open(main, R.id.bankcaedset_choosebank, BankcardChooseFragment.class);
		// Position 1 of the bank list must be the bank whose name is asserted next.
		pick(list.findViewById(R.id.myself_bankcardchoose_list), 1);
		v = page(main, BankCardSetFragment.class);
		assertEquals("建设银行", text(v, R.id.mycardbank));

		input(v, R.id.bankcaedset_chooseabankedit, "杭州文三路支行");
		input(v, R.id.bankcaedset_cardnumberedit, "6227001234567890");
		v.findViewById(R.id.bankcaedset_chooseabankedit_submit).performClick();
		// A missing real name must be refused even with the branch and card number filled in.
		waitForToast("请填写真实姓名");
		input(v, R.id.bankcaedset_nameedit, "王小蜜");
		v.findViewById(R.id.bankcaedset_chooseabankedit_submit).performClick();
		waitForToast("银行卡信息设置成功");
		page(main, MyselfAccountSettingsFragment.class);

		v = open(main, R.id.account_MyBankCard, BankCardSetFragment.class);
		final View shown = v;
		// Reopening the page must load the saved card into its fields; the card number is awaited
		// because it fills in only after a request.
		Start.waitFor(() -> "6227001234567890".equals(((EditInputView) shown.findViewById(R.id.bankcaedset_cardnumberedit)).getBodyText()));
		assertEquals("王小蜜", ((EditInputView) v.findViewById(R.id.bankcaedset_nameedit)).getBodyText());
		assertEquals("建设银行", text(v, R.id.mycardbank));
		assertEquals("编辑", text(v, R.id.bankcaedset_chooseabankedit_submit));
	}

	@Test
	public void passwordRulesAndAWrongOldPassword() throws Exception {
		Main main = mine();
		open(main, R.id.user_AccountSettings, MyselfAccountSettingsFragment.class);
		View v = open(main, R.id.account_password, ChangePasswordFragment.class);
		v.findViewById(R.id.pwdSubmit).performClick();
		waitForToast("请输入原密码");
		input(v, R.id.oldPwd, "abc000");
		for (String weak : new String[] { "abc12", "abcdefg", "1234567" }) {
			// Clears earlier toasts, so each round's wait can only be met by a toast from this
			// click and not by the same text left from the round before.
			ShadowToast.reset();
			input(v, R.id.newPwd, weak);
			v.findViewById(R.id.pwdSubmit).performClick();
			waitForToast("密码长度不少于6位且字母数字结合");
		}
		input(v, R.id.newPwd, "abc456");
		v.findViewById(R.id.pwdSubmit).performClick();
		waitForToast("请确认新密码");
		input(v, R.id.confirmPwd, "abc456");
		v.findViewById(R.id.pwdSubmit).performClick();
		waitForToast("原密码错误");
		// The order of the checks is: old password missing, each weak new password, confirmation
		// missing, then a wrong old password refused by the server. The stored hash must stay
		// unchanged throughout.
		assertEquals("e9a5b934db6905019371cfe0d9a9ede8", user().getString("password"));
	}

	@Test
	public void regionChooserStepsBackAndAnUnfinishedChoiceKeepsTheStoredRegion() throws Exception {
		Main main = mine();
		open(main, R.id.user_AccountSettings, MyselfAccountSettingsFragment.class);
		View v = open(main, R.id.account_receivingAddress, ShippingAddressFragment.class);
		final ListView list = (ListView) v.findViewById(R.id.myself_shippingaddress_list);
		Start.waitFor(() -> list.getAdapter() != null);
		edit(main, list, "王小蜜");
		v = page(main, EditAddressFragment.class);
		assertEquals("浙江省/杭州市/西湖区", text(v, R.id.currArea));
		View choose = open(main, R.id.newaddress_chooseaddress, AddressChooseFragment.class);
		final ListView regions = (ListView) choose.findViewById(R.id.myself_bankcardchoose_list);
		// Two picks go two levels down. Each back press then returns one level, which the label of
		// the list's second row shows at each step. The third back press leaves the chooser with
		// no choice made.
		pick(regions, 0);
		pick(regions, 0);
		// After two picks the list shows the county level. Position 1 is read at each level only
		// to tell which level is on screen.
		assertEquals("滨江区", text(regions.getAdapter().getView(1, null, regions), R.id.bankName));
		main.onBackPressed();
		assertEquals("宁波市", text(regions.getAdapter().getView(1, null, regions), R.id.bankName));
		main.onBackPressed();
		assertEquals("辽宁省", text(regions.getAdapter().getView(1, null, regions), R.id.bankName));
		main.onBackPressed();
		v = page(main, EditAddressFragment.class);
		assertEquals("浙江省/杭州市/西湖区", text(v, R.id.currArea));
		// Saving after the unfinished choice must keep the stored county id and street exactly as
		// seeded.
		v.findViewById(R.id.newaddress_chooseabankedit_submit).performClick();
		waitForToast("地址修改成功");
		page(main, ShippingAddressFragment.class);
		assertEquals("X330106", address("王小蜜").getString("countyId"));
		assertEquals("文三路 90 号", address("王小蜜").getString("address"));
	}

	@Test
	public void showSkillOfSomeoneElseSendsTheAddressAndNoSex() throws Exception {
		Main main = mine();
		View v = open(main, R.id.user_virtuosity, ShowSkillFragment.class);
		v.findViewById(R.id.othersShow).performClick();
		// Choosing someone else's show must reveal the address panel and hide the sex control.
		assertTrue(v.findViewById(R.id.addressPanel).isShown());
		assertFalse(v.findViewById(R.id.virtuoso_me_sex).isShown());
		input(v, R.id.realName, "李大爷");
		// A phone with an area code and a dash is accepted for someone else's show.
		input(v, R.id.phone, "0571-88886666");
		input(v, R.id.address, "杭州市西湖区龙井村");
		input(v, R.id.virtuoso_me_edit_content, "炒了五十年龙井茶");
		v.findViewById(R.id.submit).performClick();
		waitForToast("炫技成功");
		JSONArray all = user().getJSONArray("showVirtuosities");
		JSONObject show = all.getJSONObject(all.length() - 1);
		assertEquals("OTHER", show.getString("type"));
		assertEquals("杭州市西湖区龙井村", show.getString("address"));
		// The stored record must carry no sex key at all, and an empty photos array since no
		// picture was picked.
		assertFalse(show.has("sex"));
		assertEquals(0, show.getJSONArray("photos").length());
	}

	/** The stored data of the logged-in user in the replacement. */
	static JSONObject user() {
		// A parse failure is turned into an AssertionError, so callers such as waitFor lambdas
		// need not handle checked exceptions.
		try {
			return new JSONObject(Start.server.user("13800000000"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The user's stored address of the consignee, or null. */
	static JSONObject address(String consignee) throws Exception {
		// Scans the stored addresses in order and returns the first whose consignee matches.
		JSONArray all = user().getJSONArray("addresses");
		for (int i = 0; i < all.length(); i++)
			if (consignee.equals(all.getJSONObject(i).getString("consignee")))
				return all.getJSONObject(i);
		return null;
	}

	static int feedbacks() {
		// Gives 0 when the user has no feedbacks array. user() is called twice, which reads the
		// server twice.
		return user().optJSONArray("feedbacks") == null ? 0 : user().optJSONArray("feedbacks").length();
	}

	/** The row of the address list showing the consignee. */
	static View row(ListView list, String consignee) {
		// Builds each row fresh and compares its consignee label. It throws instead of returning
		// null, so a missing address fails at the lookup itself.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (consignee.equals(text(row, R.id.address_name)))
				return row;
		}
		throw new AssertionError("no row of " + consignee);
	}

	/** Taps the address list's row of the consignee. */
	static void edit(Main main, ListView list, String consignee) {
		View row = row(list, consignee);
		// Finds the row's position by comparing tags of freshly built rows, since row() returns a
		// view without its index. The click passes that index as both position and id.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getView(i, null, list).getTag().equals(row.getTag()))
				list.performItemClick(row, i, i);
	}

	/** Favourites those of the goods or stories that are not yet; the ones it added. */
	static List<String> favour(String type, String... ids) throws Exception {
		List<String> added = new ArrayList<String>();
		// The server answers type 0 for a favourite it added; other answers leave the id out, so
		// the caller cancels only what this call added.
		for (String id : ids)
			if (CartTest.send(h -> new SaveFavorRequest(h, RuntimeEnvironment.getApplication(), id, type)).getInt("type") == 0)
				added.add(id);
		return added;
	}

	/** Waits for the first five rows of the page's list, then drags it up for all of them. */
	static void pageUp(View page, int listId, final int all) {
		final PullToRefreshListView list = (PullToRefreshListView) page.findViewById(listId);
		// The first page is five rows, and the pull up must load the rest: 8 goods go from 5 to 8.
		Start.waitFor(() -> rows(list) != null && rows(list).getCount() == 5);
		AccountTest.drag(list, true);
		Start.waitFor(() -> rows(list).getCount() == all);
	}

	/** The list adapter of a pull-to-refresh list without its header and footer. */
	static ListAdapter rows(PullToRefreshListView list) {
		// Unwraps the HeaderViewListAdapter that holds the app's own adapter when the list has
		// headers or footers. A null adapter passes through as null, which callers use to mean not
		// loaded yet.
		ListAdapter a = list.getRefreshableView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Runs CropImageMainActivity as started by the app, answers its gallery request with a picture
	 * and returns the activity's result.
	 */
	static Intent pickPicture(Intent cropIntent) throws Exception {
		// Writes a blank 64 x 48 PNG into the cache directory as the gallery's pick. The crop
		// activity is built from the app's intent, its gallery request is answered with the file's
		// URI, and it must end with RESULT_OK.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		CropImageMainActivity crop = Robolectric.buildActivity(CropImageMainActivity.class, cropIntent).setup().get();
		ShadowActivity.IntentForResult gallery = shadowOf(crop).getNextStartedActivityForResult();
		shadowOf(crop).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		return shadowOf(crop).getResultIntent();
	}

	/** Starts the app, logs in when not yet and opens the mine tab. */
	static Main mine() throws Exception {
		Main main = Start.launch();
		// The secret key tag tells whether a session is still held; only without it does the login
		// through the window run.
		if (YjApplication.getInstance().getTag("secretkey") == null) {
			AccountTest.logInThroughWindow(main, "13800000000");
		}
		((ViewGroup) main.findViewById(R.id.tabWidget1)).getChildAt(3).performClick();
		page(main, MySelfFragment.class);
		return main;
	}

	/** Clicks the view of the current page and waits for the page of the given class. */
	static View open(Main main, int id, Class<?> next) {
		// The id is looked up in the current fragment's view, so it must belong to the page shown
		// now.
		main.getCurrentFragement().getView().findViewById(id).performClick();
		return page(main, next);
	}

	/** Waits until the current page is of the given class with no request running; its view. */
	static View page(final Main main, final Class<?> clz) {
		// Also waits for the progress dialog to close, so the page's first request has finished
		// before the caller reads its views.
		Start.waitFor(() -> clz.isInstance(main.getCurrentFragement()) && main.getCurrentFragement().getView() != null
				&& !DialogUtils.isProgressShow());
		return main.getCurrentFragement().getView();
	}

	/** Waits for the list's rows and taps the one at position. */
	static void pick(View view, int position) {
		final ListView list = (ListView) view;
		// Waits until the list holds more than position rows, then clicks a freshly built row at
		// that position, using the position as the id too.
		Start.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void input(View v, int id, String text) {
		((EditInputView) v.findViewById(id)).setBodyText(text);
	}

	/**
	 * The cast accepts any TextView subclass, which includes the Buttons read this way.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
