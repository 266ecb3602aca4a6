/*
 * Runs the whole app once against a locally started backend and records what the home screen
 * shows. The only link between app and backend is the JVM-wide HTTP proxy setting. That setting
 * must therefore be in place before MainActivity is built and starts its requests. The wait loop,
 * the text dump and the screenshot all read the same decor view.
 */
package com.pelnemex.workshop;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.backend.StandInBackend;
import com.pelnemex.workshop.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

/**
 * The start command (see README): brings up the stand-in backend, points the app at it through
 * the JVM's HTTP proxy setting, launches App and MainActivity under Robolectric, lets the home
 * screen load its banner, prints the texts on screen and writes target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		StandInBackend backend = StandInBackend.start(0);
		// Routes the app's plain HTTP through the backend on the loopback address, at the port the
		// backend reports.
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.vp_head);
		// Runs up to 500 rounds of queued main-thread work, each followed by a 10 ms sleep, so
		// about five seconds of sleep plus idle time. The loop stops early once the banner has an
		// image, and carries on to the screenshot even if it never gets one.
		for (int i = 0; i < 500 && !bannerShown(banner); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		View screen = main.getWindow().getDecorView();
		printTexts(screen);
		// The bitmap takes the decor view's laid-out size, which follows from the configured
		// 360x640 dp xhdpi screen. NATIVE graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screens/main.png");
		backend.stop();
	}

	/**
	 * Expects the banner's first child to be an ImageView. The banner counts as shown once that
	 * image has a drawable.
	 */
	private static boolean bannerShown(ViewGroup banner) {
		return banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null;
	}

	private static void printTexts(View view) {
		// An invisible or gone view hides its whole subtree, so nothing below it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels print as well; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
