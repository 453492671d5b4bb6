package com.cyveno.android.yj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.activity.SplashActivity;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.view.HeaderView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * The app's start in its host here, Robolectric: starts the backend replacement and points the app
 * at it, builds the launcher SplashActivity, lets the splash pass, goes through the guide of a first
 * launch, follows the Intent into Main and prints what the screen shows once the home page has its
 * stories. `mvn -q test -Dtest=Start` runs it; the tests start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static ShopServer server;

	@Test
	public void start() throws IOException {
		System.out.println(screen(launch()));
	}

	public static Main launch() throws IOException {
		return enter(splash());
	}

	/** Builds SplashActivity against the replacement and lets the 3 second splash pass. */
	public static SplashActivity splash() throws IOException {
		// The replacement starts once per JVM. Its address is set before any activity is built, so
		// every test in the run talks to it.
		if (server == null) {
			server = ShopServer.start();
			System.setProperty("yj.server", server.url());
		}
		// This must run before the splash, or its requests would go to a thread that no longer
		// runs them.
		reviveWorkThread();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash's own requests finish first. Only then is the clock moved on past the splash
		// delay.
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return !DialogUtils.isProgressShow();
			}
		});
		// This advances the paused main looper's clock by 3 s, so the delayed step runs without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return splash;
	}

	/** Goes through the guide, when shown, as a user would, into Main with its home page loaded. */
	public static Main enter(final SplashActivity splash) {
		ViewGroup dots = (ViewGroup) splash.findViewById(R.id.dots);
		// The guide shows only on a first launch; on later launches the splash moves on by itself.
		if (splash.findViewById(R.id.guide).isShown()) {
			dots.getChildAt(dots.getChildCount() - 1).performClick();
			splash.findViewById(R.id.iv_start_weibo).performClick();
		}
		// An array, so the anonymous class can hand the Intent out.
		final Intent[] next = new Intent[1];
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				next[0] = shadowOf(splash).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// Main is built from the Intent the splash started, so it gets that Intent's extras.
		Main main = Robolectric.buildActivity(Main.class, next[0]).setup().get();
		final ListView stories = (ListView) main.findViewById(R.id.listview);
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The stories are loaded once the list has an adapter and no progress dialog
				// shows.
				return stories.getAdapter() != null && !DialogUtils.isProgressShow();
			}
		});
		return main;
	}

	/**
	 * BaseFragment's work thread is static and outlives a test; an answer that lands there after
	 * its test has ended can kill it (its views and display are gone), and then no later request
	 * is ever sent. A dead one is dropped here, with a progress dialog it left showing, so the
	 * next fragment starts a new one.
	 */
	static void reviveWorkThread() {
		Thread thread = (Thread) workField("workThread", false, null);
		if (thread != null && !thread.isAlive()) {
			// Setting the field to null makes the next fragment create a new thread.
			workField("workThread", true, null);
			// Without this, every later wait on isProgressShow would time out.
			DialogUtils.dismissProgressDialog();
		}
	}

	/** Reads BaseFragment's static field name, or sets it to value. */
	private static Object workField(String name, boolean set, Object value) {
		try {
			Field field = BaseFragment.class.getDeclaredField(name);
			field.setAccessible(true);
			if (set)
				field.set(null, value);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Lets the app come to rest after a test: closes a window the test left open and waits until
	 * the work thread has run what was queued and no progress dialog shows, three times over, so
	 * that no answer lands on the next test; with no work thread yet started, nothing is queued.
	 */
	public static void settle() {
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			// When attached, the popup is dismissed on its own view's handler. A detached view has
			// no handler, so it is dismissed directly.
			Handler own = popup.getContentView().getHandler();
			if (own == null)
				popup.dismiss();
			else
				own.post(() -> popup.dismiss());
			waitFor(() -> !popup.isShowing());
		}
		// A null workHandler means no work thread was ever started. It runs three rounds because
		// an answer handled in one round can queue more work.
		for (int quiet = 0; quiet < 3 && workField("workHandler", false, null) != null; quiet++) {
			final boolean[] ran = new boolean[1];
			// The marker runs only after everything queued on the work thread before it.
			BaseFragment.postS(() -> ran[0] = true);
			waitFor(() -> ran[0] && !DialogUtils.isProgressShow());
		}
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is wall-clock time, not the looper's clock, so a stuck condition fails after
		// 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// This runs the main tasks that are due now. The sleep then lets the work thread move
			// on.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The visible texts of the tab bar and of the current page. */
	public static String screen(Main main) {
		StringBuilder sb = new StringBuilder("tabs:");
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabWidget1);
		for (int i = 0; i < tabs.getChildCount(); i++)
			sb.append(" [").append(((HeaderView) tabs.getChildAt(i)).getBodyText()).append(']');
		sb.append("\npage ").append(main.getCurrentFragement().getClass().getSimpleName()).append(':');
		texts(main.getCurrentFragement().getView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// isShown is false when the view or any ancestor is hidden, so the whole hidden subtree is
		// skipped.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
