/*
 * Wraps android.util.Log behind the IS_SHOW_LOG switch: each method drops null or empty messages,
 * the tagged ones replace a null or empty tag with errorLog, and every written message gets a
 * leading dash. The one-argument v writes under the fixed TAG instead.
 */
package com.pelnemex.workshop.utils;

public final class Log {
	/**
	 * A compile-time constant, so setting it false turns every method into a no-op.
	 */
	public static final boolean IS_SHOW_LOG = true;
	public static final String TAG = "SERVER";

	public static void v(String msg) {
		if (IS_SHOW_LOG) {
			// An empty message returns here, before any tag handling or output.
			if (msg == null || "".equals(msg)) {
				return;
			}
			android.util.Log.v(TAG, "-" + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (IS_SHOW_LOG) {
			if (msg == null || "".equals(msg)) {
				return;
			}
			tag = tag == null || "".equals(tag) ? "errorLog" : tag;
			android.util.Log.v(tag, "-" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (IS_SHOW_LOG) {
			if (msg == null || "".equals(msg)) {
				return;
			}
			tag = tag == null || "".equals(tag) ? "errorLog" : tag;
			android.util.Log.i(tag, "-" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (IS_SHOW_LOG) {
			if (msg == null || "".equals(msg)) {
				return;
			}
			tag = tag == null || "".equals(tag) ? "errorLog" : tag;
			android.util.Log.e(tag, "-" + msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (IS_SHOW_LOG) {
			if (msg == null || "".equals(msg)) {
				return;
			}
			tag = tag == null || "".equals(tag) ? "errorLog" : tag;
			android.util.Log.e(tag, "-" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (IS_SHOW_LOG) {
			if (msg == null || "".equals(msg)) {
				return;
			}
			tag = tag == null || "".equals(tag) ? "errorLog" : tag;
			android.util.Log.w(tag, "-" + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (IS_SHOW_LOG) {
			if (msg == null || "".equals(msg)) {
				return;
			}
			// Example: d(null, "x") writes "-x" under the tag errorLog.
			tag = tag == null || "".equals(tag) ? "errorLog" : tag;
			android.util.Log.d(tag, "-" + msg);
		}
	}
}
