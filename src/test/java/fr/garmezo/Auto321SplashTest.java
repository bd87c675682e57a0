/*
 * Robolectric tests of Auto321Splash against the live ad SDK and the real clock. The first test
 * lets the SDK fill its cache before building the splash, then checks that the ad stays about
 * three seconds before exactly one main screen starts. The second goes offline and checks that
 * leaving and resuming during the wait starts the main screen at once, and that the end of the
 * wait thread starts no second one.
 */
package fr.garmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import orange.neo.adinapps.ui.component.advert.FullScreenAdvertising;

/**
 * The splash shows the full-screen ad that the ad SDK prefetched, then opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Auto321SplashTest {

	@Test
	public void theAdPrefetchedAtStartShowsForItsMinimumTimeThenTheMainScreenOpens() {
		// The application's ad SDK fetches its settings and caches the splash's ad (FSacc).
		File cache = RuntimeEnvironment.getApplication().getDir("AdInApps_321auto", 0);
		// Waits for the cached file and also for the end of the SDK's background thread, so the
		// splash starts only after that fetch is over.
		AppDriver.waitFor(() -> new File(cache, "fullscreen_FSacc.bmp").exists()
				&& AppDriver.thread("orange.neo.adinapps.BackgroundManager$1") == null);

		Auto321Splash splash = Robolectric.buildActivity(Auto321Splash.class).setup().get();
		ViewGroup slot = (ViewGroup) splash.findViewById(R.id.splash_view_advert);
		AppDriver.waitFor(() -> slot.getChildCount() > 0);
		// Timed from the moment the ad shows, not from the start of the splash.
		long shown = System.currentTimeMillis();
		assertTrue(slot.getChildAt(0) instanceof FullScreenAdvertising);
		assertTrue(slot.getChildAt(0).isShown());
		assertFalse(splash.isFinishing());

		// The settings give the ad 3 s on screen.
		AppDriver.waitFor(splash::isFinishing);
		// 2900 rather than 3000 leaves 100 ms for the clock reads around the wait.
		assertTrue(System.currentTimeMillis() - shown >= 2900);
		assertEquals(TopTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// A second read is null, so only one activity was started.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void leavingTheSplashDuringItsWaitOpensTheMainScreenOnce() throws Exception {
		// Offline there is no ad: the splash waits, then opens the main screen.
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are marked disconnected, so the splash finds no connection of either
		// kind.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		ActivityController<Auto321Splash> controller = Robolectric.buildActivity(Auto321Splash.class);
		Auto321Splash splash = controller.get();
		// A long wait, ended below by an interrupt as the code allows, keeps the test off the clock.
		splash.splashTime = 60000;
		// Runs after splashTime is set on the built instance, so the lifecycle it drives already
		// uses the long wait.
		controller.setup();
		AppDriver.waitFor(() -> AppDriver.thread("fr.garmezo.Auto321Splash$1") != null);

		// The user leaves and comes back during the wait: the main screen opens at once.
		controller.pause().resume();
		assertTrue(splash.isFinishing());
		assertEquals(TopTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// The end of the wait opens no second main screen.
		Thread wait = AppDriver.thread("fr.garmezo.Auto321Splash$1");
		wait.interrupt();
		wait.join();
		// join makes sure the thread has ended, and idle runs anything it posted before the check.
		AppDriver.idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
