/*
 * Checks MainActivity's launch state, its side menu and the back key. Timed behaviour is observed
 * by advancing Robolectric's main-looper clock instead of waiting in real time.
 */
package com.pelnemex.workshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.workshop.ui.MainActivity;
import com.pelnemex.workshop.view.TabHeadView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LaunchTest extends ScreenCase {

	@Test
	public void launchShowsTheTilesTheSideMenuAndATurningBanner() {
		// The application object must be App, because screens read shared state from it.
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		MainActivity main = start(MainActivity.class, null);
		for (int id : new int[] { R.id.dingzuo, R.id.waimai, R.id.tongcheng, R.id.guahao, R.id.laoren,
				R.id.peipao, R.id.chongwu, R.id.huodong }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		for (int id : new int[] { R.id.menu_home, R.id.menu_buytime, R.id.menu_timehall, R.id.menu_mine,
				R.id.menu_addorder }) {
			assertNotNull(main.findViewById(id));
		}
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_head_point);
		// Three dots, one per banner image. The disabled dot marks the page shown, so dot 0 starts
		// disabled.
		waitFor(() -> dots.getChildCount() == 3);
		assertFalse(dots.getChildAt(0).isEnabled());
		ViewPager banner = (ViewPager) main.findViewById(R.id.vp_head);
		// After 4 s of looper time the banner has moved to page 1, and the disabled dot has moved
		// with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, banner.getCurrentItem());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		// Nine more seconds bring it back to page 0. From page 1 that takes at least two more
		// turns, through page 2 and around to the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(0, banner.getCurrentItem());
	}

	@Test
	public void eachSideMenuEntryShowsItsScreenAndClosesTheMenu() {
		MainActivity main = start(MainActivity.class, null);
		// titles[i] is the title bar of the screen showing before entry i is clicked: home first,
		// then the screen the previous entry opened. Its left button opens the menu.
		int[] titles = { R.id.thv_head_title, R.id.bv_addorder_back, R.id.bv_time_hall_back, R.id.mine_title };
		int[] entries = { R.id.menu_buytime, R.id.menu_timehall, R.id.menu_mine, R.id.menu_home };
		int[] shown = { R.id.buytime_timeTextView, R.id.time_hall_list, R.id.mine_orders, R.id.dingzuo };
		for (int i = 0; i < entries.length; i++) {
			((TabHeadView) main.findViewById(titles[i])).getLeftButton().performClick();
			assertTrue(main.menu.isMenuShowing());
			click(main, entries[i]);
			// Closing the menu gets 100 ms of looper time before the check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertFalse(main.menu.isMenuShowing());
			// shown[i] is a view that exists only once the screen for entries[i] is in place.
			assertNotNull(main.findViewById(shown[i]));
		}
	}

	@Test
	public void backOnceShowsTheHintAndTwiceWithinTheIntervalLeaves() {
		MainActivity main = start(MainActivity.class, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the Class305 hint.
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.Class305), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// After 4 s, a press counts as a first one again: a second hint (2 toasts in all) and the
		// screen stays open.
		main.dispatchKeyEvent(back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Within 1 s of the previous press the activity finishes, so the allowed gap lies between
		// 1 s and 4 s.
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
