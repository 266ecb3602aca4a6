/*
 * Builds a vertical layout: a white title bar 48dp high with up to three inflated parts at left,
 * center and right, and below it the content filling the rest. getTitleView returns null until
 * setTitleView has run.
 */
package com.pelnemex.workshop.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Builds a screen from layouts: a title bar with the given left, center and right layouts (0 for
 * none) above the content layout.
 */
public class BaseView {

	private View titleView;

	public void setTitleView(Activity activity, int left, int center, int right, int content) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout bar = new RelativeLayout(activity);
		bar.setBackgroundColor(Color.WHITE);
		int[] layouts = { left, center, right };
		int[] rules = { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.ALIGN_PARENT_RIGHT };
		for (int i = 0; i < layouts.length; i++) {
			if (layouts[i] != 0) {
				// Parts inflate against the bar but are added with new wrap-content params, so
				// size attributes in their layouts are replaced.
				View part = inflater.inflate(layouts[i], bar, false);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(rules[i]);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				bar.addView(part, params);
			}
		}
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (48 * activity.getResources().getDisplayMetrics().density)));
		root.addView(inflater.inflate(content, root, false), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		titleView = root;
	}

	public View getTitleView() {
		return titleView;
	}
}
