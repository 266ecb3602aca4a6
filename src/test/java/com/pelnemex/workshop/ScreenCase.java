package com.pelnemex.workshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnemex.backend.StandInBackend;
import com.pelnemex.workshop.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens against a fresh stand-in backend, which the JVM's HTTP proxy setting
 * points every request at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenCase {

	protected static final String USER = "13800000000";
	protected static final String PASSWORD = "123456";

	protected StandInBackend backend;

	@Before
	public void startBackend() throws Exception {
		backend = StandInBackend.start(0);
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs what the main thread is handed until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out waiting");
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type,
				intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent);
		return controller.setup().get();
	}

	/** The screen the given one started last, created and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return start(type, intent);
	}

	/** Saves a logged-in user the way LoginActivity does, with a token from the backend. */
	protected void loggedIn() throws Exception {
		JsonObject login = get("/tm/login?username=" + USER + "&password=" + PASSWORD);
		remember(login.getAsJsonObject("result").get("TOKEN").getAsString());
	}

	protected static void remember(String token) {
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), BaseConstant.PREF_USERNAME_STRING, USER);
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), BaseConstant.PREF_PASSWORD_STRING, PASSWORD);
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), BaseConstant.PREF_TOKE_STRING, token);
	}

	/** A GET on the backend, through the proxy like the app's own requests. */
	protected static JsonObject get(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(API.URL.replace("/tm", "") + path)
				.openConnection();
		try (InputStream in = connection.getInputStream(); Scanner text = new Scanner(in, "UTF-8")) {
			return new Gson().fromJson(text.useDelimiter("\\A").next(), JsonObject.class);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (!view.performClick()) {
			fail("nothing handled the click on " + activity.getResources().getResourceEntryName(id));
		}
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
