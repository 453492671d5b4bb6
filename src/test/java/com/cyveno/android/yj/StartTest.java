/*
 * Robolectric tests of the app's start, from the splash guide to Main. The first test passes the
 * guide, checks Main's four tabs against the tab_txts labels and that the home fragment is
 * attached, then opens another splash to see that its guide has no dots. The second checks that
 * the guide pager holds no more than three page views. The third checks that back on the splash
 * finishes it without opening anything. After each test, Start.settle runs.
 */
package com.cyveno.android.yj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.activity.SplashActivity;
import com.cyveno.android.yj.fragements.HomeFragment;
import com.cyveno.android.yj.view.HeaderView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void settle() {
		Start.settle();
	}

	@Test
	public void firstLaunchShowsTheGuideThenMainWithItsFourTabs() throws Exception {
		SplashActivity splash = Start.splash();
		assertEquals(5, ((ViewGroup) splash.findViewById(R.id.dots)).getChildCount());
		Main main = Start.enter(splash);

		String[] labels = main.getResources().getStringArray(R.array.tab_txts);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabWidget1);
		assertEquals(4, tabs.getChildCount());
		for (int i = 0; i < 4; i++)
			assertEquals(labels[i], ((HeaderView) tabs.getChildAt(i)).getBodyText());
		assertTrue(main.getCurrentFragement() instanceof HomeFragment);
		assertTrue(main.getCurrentFragement().isAdded());

		// A splash built after Main has been entered shows an empty dot row, unlike the five dots
		// at the start of this test.
		assertEquals(0, ((ViewGroup) Start.splash().findViewById(R.id.dots)).getChildCount());
	}

	@Test
	public void theGuideKeepsOnlyThePagesNextToTheOneShown() throws Exception {
		SplashActivity splash = Start.splash();
		ViewGroup dots = (ViewGroup) splash.findViewById(R.id.dots);
		ViewPager pages = (ViewPager) splash.findViewById(R.id.guidePages);
		for (int i = 1; i < 5; i++) {
			dots.getChildAt(i).performClick();
			// ViewPager keeps one page on each side of the shown one by default, so at most three
			// page views exist whichever dot was tapped.
			assertTrue(pages.getChildCount() <= 3);
		}
	}

	@Test
	public void backOnTheSplashLeavesWithoutOpeningMain() throws Exception {
		Start.launch();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onBackPressed();
		// Moving the main looper clock 3 seconds forward lets any start the splash delayed run
		// before the checks, so a null next activity means back really cancelled it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
