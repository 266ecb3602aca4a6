package com.pelnemex.workshop.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager whose pages turn by themselves every few seconds while it is on screen, going back
 * to the first page after the last.
 */
public class AutoInfiniteViewPager extends ViewPager {

	private static final long INTERVAL = 4000;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With 0 or 1 pages nothing turns, but the timer keeps running, so pages added later
			// start turning.
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps after the last page, e.g. with 3 pages: 0, 1, 2, 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoInfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach posts one turn, and detach removes it, so attaching again does not stack
		// timers.
		postDelayed(turn, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
