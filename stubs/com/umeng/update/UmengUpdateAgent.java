/*
 * Stand-in for Umeng's update agent (an outside update service, not served by any registry here):
 * it takes the app's settings and finds no update.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void setDefault() {
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void setUpdateCheckConfig(boolean checkConfig) {
	}

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "stand-in update service: no update for " + context.getPackageName());
	}
}
