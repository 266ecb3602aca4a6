/*
 * Reads the screen's width and height in pixels from display metrics, which are taken once from
 * the screen's resources at construction.
 */
package com.pelnemex.workshop.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class ScreenSizeUtil {

	private final DisplayMetrics metrics;

	public ScreenSizeUtil(Activity activity) {
		metrics = activity.getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}
}
