/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry
 * here), on support-v4's FragmentActivity. setBehindContentView, called after setContentView,
 * puts the given menu layout behind the activity's content inside one SlidingMenu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	public void setBehindContentView(int layoutResID) {
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		View content = root.getChildAt(0);
		root.removeView(content);
		getSlidingMenu().attach(getLayoutInflater().inflate(layoutResID, root, false), content);
		root.addView(getSlidingMenu());
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}
}
