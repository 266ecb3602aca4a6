package com.pelnemex.workshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.workshop.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends ScreenCase {

	@Test
	public void launchShowsTheTilesTheBannerAndTheSideMenu() {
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
		waitFor(() -> dots.getChildCount() == 3);
		assertFalse(dots.getChildAt(0).isEnabled());
	}
}
