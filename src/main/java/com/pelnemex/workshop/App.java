package com.pelnemex.workshop;

import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application. It keeps the order type a home tile chose and the area picked on the address
 * screens, and sets up the image loader that the screens display pictures with.
 */
public class App extends Application {

	/**
	 * Set in onCreate, so it stays null until the application has been created.
	 */
	private static App instance;

	/** The order type the home tile chose, one of BaseConstant's numbers. */
	public int type;

	/**
	 * The area picked on the address screens, empty until one is picked. Static, so a pick lasts
	 * as long as the process does.
	 */
	public static String cityId = "";
	public static String county_id = "";
	public static String county_name = "";
	public static String street_id = "";
	public static String street_name = "";

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Runs once, before any screen is created, so every later displayImage call finds the
		// loader set up.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static void showLog(String msg) {
		Log.d("App", msg);
	}
}
