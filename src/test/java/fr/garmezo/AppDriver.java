/*
 * Test helper that starts the app's activities under Robolectric the way a user reaches them, and
 * waits on the app's real background threads. tab and tabActivity go through TopTabActivity's
 * static tab host, so a main screen must exist before a tab's activity is built. idle and waitFor
 * run the main looper, so work posted by other threads gets done. The other helpers read the
 * screen, press Back, find live threads and clear static state between tests.
 */
package fr.garmezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as its user does: the main screen and the activity of a tab, built from the tab
 * intent as the tab host would start it, and waits for the app's background work.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** Builds the main screen behind the splash. */
	public static TopTabActivity mainScreen() {
		return Robolectric.buildActivity(TopTabActivity.class).setup().get();
	}

	/** Builds the main screen, switches it to the tab and builds that tab's activity. */
	public static <T extends Activity> T tab(int index) {
		mainScreen();
		return tabActivity(index);
	}

	/** Switches the running main screen to the tab and builds that tab's activity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tabActivity(int index) {
		// Throws NullPointerException when no main screen is alive, because the host is then null.
		Intent intent = tabIntent(TopTabActivity.getTabHostInstance(), index);
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// Built from the tab's own intent, so extras such as the editorial "type" reach the
			// activity; idle then runs what its start posted.
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent that the tab host starts for a tab; the tab becomes the current one. */
	public static Intent tabIntent(TabHost host, int index) {
		// getCurrentTabSpec reads the current tab, so the tab must be switched first.
		host.setCurrentTab(index);
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's threads and the main thread work until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// Idles once before the first check, so work already posted counts. Each later round
		// sleeps 20 ms to let the app's threads run, then idles again. A condition that holds
		// after three rounds returns after about 60 ms; past 10 000 ms the assertion fails the
		// test.
		idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	/** A press of the Back key. */
	public static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Forgets a static field of the app (a singleton or its cache), as a new process would. */
	public static void forget(Class<?> type, String name) {
		try {
			// getDeclaredField finds only fields declared by the class itself; a missing field, or
			// a static final one that can't be set, fails the test with an AssertionError.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A live thread of the named class (an app's own Thread subclass, such as "a.B$1"), or null. */
	public static Thread thread(String threadClass) {
		// Matches the runtime class name, so an anonymous Thread subclass is found by a binary
		// name such as "Outer$1"; when several match, the first found is returned.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().equals(threadClass))
				.findFirst().orElse(null);
	}

	/** The texts that the visible views of a tree show, spinners by their items. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden or gone view leaves out its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Checked before ViewGroup, because a Spinner is itself a ViewGroup and would otherwise be
		// read through its child views; two items print as "[A | B]".
		if (view instanceof Spinner && ((Spinner) view).getAdapter() != null) {
			Spinner spinner = (Spinner) view;
			StringBuilder items = new StringBuilder("[");
			for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
				items.append(i == 0 ? "" : " | ").append(spinner.getAdapter().getItem(i));
			}
			texts.add(items.append("]").toString());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(texts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	/** Saves what the activity shows as target/screens/NAME.png. */
	public static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measured and laid out at exactly 480 by 800 pixels, so every screenshot has the same
		// size whatever the test configuration.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
