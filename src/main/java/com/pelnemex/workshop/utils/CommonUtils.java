package com.pelnemex.workshop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

/**
 * Checks and small helpers the screens share.
 */
public class CommonUtils {

	/**
	 * 11 digits: 1, then a digit from 3 to 9, then nine more. For example 13000000000 matches and
	 * 12000000000 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Shared by all callers, so a tap on one button counts against a tap on another.
	 */
	private static long lastClickTime;

	/** The text, or "" when it is null or blank. */
	public static String isNull(String text) {
		// Text with content comes back untrimmed: " a " stays " a ".
		return isNull_nie(text) ? "" : text;
	}

	/** True when the text is null or blank. */
	public static boolean isNull_nie(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** True for a mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobile(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Hides the soft keyboard of the given screen. */
	public static void hide(Context context) {
		// A context that is not an Activity has no focused view, so nothing is hidden.
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** True when called again within interval milliseconds of the last call. */
	public static boolean isFastDoubleClick(long interval) {
		long now = SystemClock.uptimeMillis();
		// The first call is never fast. With interval 500, calls at 1000 and 1400 give false then
		// true. Fast calls also reset the time, so a run of taps 400 apart all count as fast.
		boolean fast = lastClickTime != 0 && now - lastClickTime < interval;
		lastClickTime = now;
		return fast;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Empty when the package is not found.
			return "";
		}
	}
}
