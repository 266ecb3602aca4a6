package com.pelnemex.workshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnemex.backend.StandInBackend;
import com.pelnemex.workshop.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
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
		// Each test gets a new backend on a free port, and these properties send every
		// HttpURLConnection to it. offline() changes the port, and the next test's setup sets it
		// back.
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs what the main thread is handed until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// This allows about 10 seconds: 1000 rounds with a 10 ms sleep each. Idling the main
		// looper runs the callbacks that background request threads post to it.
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
		// The toast text is null until a toast is shown; equals then gives false, so the wait goes
		// on.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type,
				intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
	}

	/** The intent of the next screen started, which must be of the given type. */
	protected static Intent started(Activity from, Class<?> type) {
		// This takes the intent off the queue, so a second call sees the next screen started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return intent;
	}

	/** The next screen started, created and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return start(type, started(from, type));
	}

	protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup();
	}

	/** Taps OK in the confirmation dialog the order forms show. */
	protected static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_sure_but_text).performClick();
	}

	/** Opens the date and time picker with the given view and takes what it shows. */
	protected static void pickTime(Activity activity, int id) {
		click(activity, id);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a pick list popup and taps its row. */
	protected static void pickFromPopup(int position) {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list_one);
		// getChildAt counts the children that are laid out, so it matches the position only while
		// the list shows its first row.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** The rows of a list, headers and footers left out. */
	protected static int rows(ListView list) {
		// A wrapped adapter counts headers and footers. With 5 items, 1 header and 1 footer,
		// getCount is 7 and this gives 5.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static int rows(PullToRefreshListView list) {
		return rows(list.getRefreshableView());
	}

	/** Pulls the list down from its top, or up from its end, as a finger does. */
	protected static void pull(PullToRefreshListView list, boolean down) {
		ListView inner = list.getRefreshableView();
		// The list has to sit at the edge being pulled, or the drag scrolls the list and never
		// pulls.
		inner.setSelection(down ? 0 : inner.getCount() - 1 - inner.getFooterViewsCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		inner.scrollListBy(down ? -inner.getHeight() : inner.getHeight());
		float x = list.getWidth() / 2f;
		float y = list.getHeight() / 2f;
		float sign = down ? 1 : -1;
		long t = SystemClock.uptimeMillis();
		// down, a move that starts the drag, a short pull, a long pull past the loading view, up
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Events go out 20 ms apart. For a pull down on a list 800 px tall, y runs 400, 430, 440,
		// 1000, 1000; a pull up moves the same distances upward.
		int[] offsets = { 0, 30, 40, 600, 600 };
		for (int i = 0; i < actions.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, y + sign * offsets[i], 0));
		}
	}

	/** Saves a logged-in user the way LoginActivity does, with a token from the backend. */
	protected static String loggedIn() throws Exception {
		JsonObject login = post("/tm/login", "username", USER, "password", PASSWORD);
		String token = login.getAsJsonObject("result").get("TOKEN").getAsString();
		remember(token);
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), BaseConstant.PREF_USER_FACE_IMAGE,
				login.getAsJsonObject("result").get("HEADER_IMAGE").getAsString());
		return token;
	}

	/** Points the app at a port nothing listens on, so that its requests fail. */
	protected static void offline() throws Exception {
		// The socket is closed when this block ends, before the app connects. Nothing listens on
		// the port then, so requests are refused unless something else takes it first.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Taps pay while requests fail: a failure is shown and the loading dialog is down again. */
	protected static void payWhileOffline(Activity screen) throws Exception {
		offline();
		click(screen, R.id.pay_commit);
		// This passes only if the app's failure toast starts with "fail".
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("fail"));
		if (ShadowDialog.getLatestDialog().isShowing()) {
			fail("the loading dialog is still up");
		}
	}

	/** Fails when a password or token went out on a URL, where proxies and server logs keep it. */
	protected void assertNoSecretInUrls() {
		for (String line : backend.requestLines()) {
			// This is a plain substring test, so any parameter whose name ends in "password" or
			// "token" also fails.
			if (line.contains("password=") || line.contains("token=")) {
				fail("a secret on the URL: " + line);
			}
		}
	}

	protected static void remember(String token) {
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), BaseConstant.PREF_USERNAME_STRING, USER);
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), BaseConstant.PREF_PASSWORD_STRING, PASSWORD);
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), BaseConstant.PREF_TOKE_STRING, token);
	}

	/** A GET on the backend, through the proxy like the app's own requests. */
	protected static JsonObject get(String path) throws Exception {
		// This removes every "/tm" from API.URL, so paths must carry their own prefix, as in
		// "/tm/login".
		return read((HttpURLConnection) new URL(API.URL.replace("/tm", "") + path).openConnection());
	}

	/** A form POST on the backend, through the proxy. */
	protected static JsonObject post(String path, String... namesAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// Arguments come in name and value pairs, so an odd count throws. Only values are encoded:
		// "username", "a b" gives "username=a+b".
		for (int i = 0; i < namesAndValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
					.append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(API.URL.replace("/tm", "") + path)
				.openConnection();
		// Sending a body makes HttpURLConnection use POST, so the login's password travels in the
		// body, not the URL.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return read(connection);
	}

	private static JsonObject read(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream(); Scanner text = new Scanner(in, "UTF-8")) {
			// With "\\A" as the delimiter, next() reads the whole body. An empty body throws.
			return new Gson().fromJson(text.useDelimiter("\\A").next(), JsonObject.class);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick gives false when the view has no click listener.
		if (!view.performClick()) {
			fail("nothing handled the click on " + activity.getResources().getResourceEntryName(id));
		}
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
