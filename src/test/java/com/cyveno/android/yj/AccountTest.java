/*
 * Drives the login, registration, logout and entry flows by clicking the app's own views after
 * Start has launched it against ShopServer. The tests check toasts, the application's secretkey
 * and loginmode tags, and whether the server still holds the session. The static helpers logIn,
 * logInThroughWindow, loginWindow, type, waitForToast and drag are also used by CartTest to reach
 * a logged-in Main and to operate popups and pull-to-refresh lists.
 */
package com.cyveno.android.yj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyveno.android.yj.activity.LoginWindow;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.activity.SplashActivity;
import com.cyveno.android.yj.domain.LoginFinishModel;
import com.cyveno.android.yj.fragements.HomeFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account actions from the app's start, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * This runs after failed tests too, so a popup or a request left open by a failing test is
	 * still drained before the next test.
	 */
	@After
	public void settle() {
		Start.settle();
	}

	@Test
	public void entryPageShowsWhenThePropertyAsksForIt() throws Exception {
		// The first splash starts the server when none exists yet. The property can only be set
		// after that, and the second splash then reads it.
		SplashActivity splash = Start.splash();
		Start.server.setProperty("user.head.registration.point", "1");
		try {
			splash = Start.splash();
			ViewGroup dots = (ViewGroup) splash.findViewById(R.id.dots);
			// Clicking the last dot and then the start button leaves the guide, the same steps
			// Start.enter takes.
			dots.getChildAt(dots.getChildCount() - 1).performClick();
			splash.findViewById(R.id.iv_start_weibo).performClick();
			assertTrue(splash.findViewById(R.id.entry).isShown());
			splash.findViewById(R.id.entryBt1).performClick();
			assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// The server is shared through Start.server, so the property is reset even on failure,
			// which keeps the entry page away from later tests.
			Start.server.setProperty("user.head.registration.point", "0");
		}
	}

	@Test
	public void storedAccountLogsInBeforeMainOpens() throws Exception {
		// The stored account in the cache prefs makes the splash log in before Main opens.
		// commit() writes synchronously, so the launch below already sees the account.
		RuntimeEnvironment.getApplication().getSharedPreferences("cache", Context.MODE_PRIVATE).edit()
				.putString("userName", "13800000000").putString("password", "e9a5b934db6905019371cfe0d9a9ede8").commit();
		Start.launch();
		// The secretkey tag holds the session token from the login answer, and loggedIn asks the
		// server whether that session is still alive.
		String tgt = (String) YjApplication.getInstance().getTag("secretkey");
		assertTrue(Start.server.loggedIn(tgt));
		assertEquals("13800000000", ((LoginFinishModel) YjApplication.getInstance().getTag("loginmode")).getData().getUserName());
	}

	@Test
	public void logInFromTheLoginWindow() throws Exception {
		Main main = Start.launch();
		View w = loginWindow(main);
		w.findViewById(R.id.btn_login).performClick();
		w.findViewById(R.id.btn_loginbtn).performClick();
		// The empty-field check runs without a request, so its toast is asserted at once. The
		// server's answers below come later and need waitForToast.
		assertEquals("用户名或者密码为空", ShadowToast.getTextOfLatestToast());

		type(w, R.id.userName, "13800000000");
		type(w, R.id.password, "wrong1");
		w.findViewById(R.id.btn_loginbtn).performClick();
		waitForToast("用户名或密码错误");
		// A refused login must leave no session token behind.
		assertNull(YjApplication.getInstance().getTag("secretkey"));

		type(w, R.id.password, "abc123");
		w.findViewById(R.id.btn_loginbtn).performClick();
		waitForToast("登录成功");
		assertTrue(Start.server.loggedIn((String) YjApplication.getInstance().getTag("secretkey")));
		assertNotNull(YjApplication.getInstance().getTag("loginmode"));
	}

	@Test
	public void registerWithTheSentCodeThenLogIn() throws Exception {
		Main main = Start.launch();
		View w = loginWindow(main);
		w.findViewById(R.id.btn_register).performClick();
		// Seven digits fail the app's own phone check, so no code is sent.
		type(w, R.id.register_phonenum_edit, "1390000");
		w.findViewById(R.id.btn_register_verificationcode).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		String phone = "13900000001";
		type(w, R.id.register_phonenum_edit, phone);
		final TextView codeButton = (TextView) w.findViewById(R.id.btn_register_verificationcode);
		codeButton.performClick();
		// The button disables itself when its countdown starts, and waitFor runs the main looper
		// until that happens.
		Start.waitFor(() -> !codeButton.isEnabled());
		// The first tick shows 120 s, or 119 s when the host's clock has moved since the start.
		String counting = codeButton.getText().toString();
		assertTrue(counting.equals(main.getString(R.string.counting, 120)) || counting.equals(main.getString(R.string.counting, 119)));

		// a wrong code is refused and the register panel stays for another try
		type(w, R.id.code, Start.server.lastSmsCode(phone) + "0");
		type(w, R.id.register_pwd_edit, "abc456");
		w.findViewById(R.id.btn_registerbtn).performClick();
		waitForToast("验证码错误");
		// The refusal arrives asynchronously, so the register panel is waited for rather than
		// asserted at once.
		Start.waitFor(() -> w.findViewById(R.id.register_pop_layout).isShown());

		type(w, R.id.code, Start.server.lastSmsCode(phone));
		w.findViewById(R.id.btn_registerbtn).performClick();
		waitForToast("注册成功，请登录!");
		// After a successful registration the window is back on its login panel, and the same
		// window is used to log in.
		assertTrue(w.findViewById(R.id.home_login).isShown());

		type(w, R.id.userName, phone);
		type(w, R.id.password, "abc456");
		w.findViewById(R.id.btn_loginbtn).performClick();
		waitForToast("登录成功");
	}

	@Test
	public void logOutEndsTheSession() throws Exception {
		Main main = Start.launch();
		logInThroughWindow(main, "13800000000");
		String tgt = (String) YjApplication.getInstance().getTag("secretkey");

		// The window is opened again while logged in, and btn_register then logs the user out.
		// Both tags are cleared at once, but the server session ends only when the request is
		// answered, hence the wait.
		View w = loginWindow(main);
		w.findViewById(R.id.btn_register).performClick();
		assertNull(YjApplication.getInstance().getTag("secretkey"));
		assertNull(YjApplication.getInstance().getTag("loginmode"));
		Start.waitFor(() -> !Start.server.loggedIn(tgt));
	}

	@Test
	public void cartAndMineAskForALoginAndBackOnHomeAsksToExit() throws Exception {
		Main main = Start.launch();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabWidget1);
		// Tabs 2 and 3 are the cart page and the mine page. While logged out, each one toasts,
		// opens a LoginWindow and leaves the home page current.
		for (int tab = 2; tab <= 3; tab++) {
			tabs.getChildAt(tab).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup instanceof LoginWindow && popup.isShowing());
			popup.dismiss();
			assertTrue(main.getCurrentFragement() instanceof HomeFragment);
		}
		// Pressing back on the home page shows a confirm dialog and does not finish the activity.
		main.onBackPressed();
		assertEquals("你确定需要退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(main.isFinishing());
	}

	/** Starts the app logged in as the given user (password abc123) through the stored account. */
	static Main logIn(String userName) throws Exception {
		// Removing the cached userName, password and secretkey tags makes the launch log in again
		// from the prefs. That is what lets one test switch to another user.
		RuntimeEnvironment.getApplication().getSharedPreferences("cache", Context.MODE_PRIVATE).edit()
				.putString("userName", userName).putString("password", "e9a5b934db6905019371cfe0d9a9ede8").commit();
		for (String tag : new String[] { "userName", "password", "secretkey" })
			YjApplication.getInstance().removeTag(tag);
		Main main = Start.launch();
		// Fails here if the stored account did not give a live session, before any later step
		// runs.
		assertTrue(Start.server.loggedIn((String) YjApplication.getInstance().getTag("secretkey")));
		return main;
	}

	/** Logs the user in with password abc123 through the home page's login window. */
	static void logInThroughWindow(Main main, String userName) {
		View w = loginWindow(main);
		w.findViewById(R.id.btn_login).performClick();
		type(w, R.id.userName, userName);
		type(w, R.id.password, "abc123");
		w.findViewById(R.id.btn_loginbtn).performClick();
		waitForToast("登录成功");
	}

	/** Opens the login window from the home page's user icon. */
	static View loginWindow(Main main) {
		// R.id.user is looked up in the current fragment's view, so Main must be on the home page.
		// The latest popup is taken to be the one that click opened.
		main.getCurrentFragement().getView().findViewById(R.id.user).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Replaces the whole text in one step, with no key events.
	 */
	static void type(View w, int id, String text) {
		((EditText) w.findViewById(id)).setText(text);
	}

	static void waitForToast(final String text) {
		// Only the latest toast is compared, and the wait ends as soon as it matches, for ten
		// seconds at most.
		Start.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Pulls a laid-out pull-to-refresh view as a user does, once it is no longer refreshing: drags
	 * a finger down from its top (up = false) or up from its bottom (up = true) over its whole
	 * height, again while the list only scrolls, until the pull starts a refresh.
	 */
	static void drag(final PullToRefreshBase<?> ptr, boolean up) {
		// A drag starts only after any earlier refresh has ended, so the final check proves that
		// this drag started a refresh.
		Start.waitFor(() -> !ptr.isRefreshing());
		// The points stay one pixel inside the view. For an 800 px tall view, a pull down goes
		// from y 1 to y 799, and a pull up goes from y 799 to y 1.
		float x = ptr.getWidth() / 2f, from = up ? ptr.getHeight() - 1 : 1, to = up ? 1 : ptr.getHeight() - 1;
		// Allows up to ten gestures, because the first ones may only scroll the list to its edge.
		// The loop stops once a refresh begins.
		for (int drag = 0; drag < 10 && !ptr.isRefreshing(); drag++) {
			long t = SystemClock.uptimeMillis();
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
			// Ten MOVE events 50 ms apart cover the distance evenly, and UP follows at 550 ms. For
			// example, step 3 from 1 to 799 lands at y 240.4.
			for (int step = 1; step <= 10; step++)
				ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, x, to, 0));
		}
		// Fails if ten whole gestures never started a refresh.
		assertTrue(ptr.isRefreshing());
	}
}
