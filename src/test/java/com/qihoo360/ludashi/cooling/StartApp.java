/*
 * Runs the app end to end as a single JUnit test. It posts a battery temperature, sets up the
 * launcher, and follows each started-activity intent with show, clicking the guide's go button to
 * reach the main screen. show builds the activity the intent names, lets the main looper run for
 * two seconds, prints the visible texts through print, and draws the decor view into a PNG. The
 * servers stay up for the whole walk and are stopped in finally.
 */
package com.qihoo360.ludashi.cooling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.ludashi.cooling.activity.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServers;

/**
 * The start (README): starts the stand-in servers, launches the app under Robolectric (the
 * Application from the manifest, then the launcher activity and the screen it opens), prints what
 * each screen shows and saves a screenshot of it in target/. The first run shows the guide; its
 * button leads to the main screen. Run with -Dtemperature=N (degrees) to give the battery's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StandInServers.start();
		try {
			Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
			// The property is read in whole degrees and defaults to 38. Multiplying by ten gives
			// the tenths the battery extra uses, so -Dtemperature=42 puts 420.
			battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 10 * Integer.getInteger("temperature", 38));
			RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

			Robolectric.buildActivity(LauncherActivity.class).setup();
			// The launcher's next screen is taken from the application's started-activity queue.
			Activity guide = show(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "guide");
			View go = guide.findViewById(R.id.btn_go);
			go.performClick();
			// The guide started the main screen itself, so this intent is taken from the guide's
			// shadow.
			show(shadowOf(guide).getNextStartedActivity(), "main");
		} finally {
			// The servers are stopped even when a step throws, so they do not keep running after a
			// failed run.
			StandInServers.stop();
		}
	}

	static Activity show(Intent intent, String name) throws Exception {
		// The class is loaded from the intent's component name, and the intent itself is passed
		// on, so extras set by the previous screen reach the new activity.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Two seconds of main-looper time lets delayed posts run before the screen is read and
		// drawn.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(root);
		// A view that was never laid out has width or height zero, which createBitmap rejects, so
		// each side is at least one pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist, or FileOutputStream throws.
		File file = new File("target/screenshot-" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
		return activity;
	}

	static void print(View view) {
		// Hidden views and everything under them are skipped, so only what the screen actually
		// shows is printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
