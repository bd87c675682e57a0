/*
 * Runs the ad SDK's display manager and checks which requests succeed, how a banner reloads, how a
 * full-screen or sponsoring ad reports its minimum time after a click, that requests leave no
 * sockets open, and that background passes resume after a pause. Each request goes through
 * getAdvertising with a listener and waits until the listener gives an ad or a failure, so the
 * helpers return either the ad or the string "failed". Before acting, tests wait for the settings
 * and for the background pass thread to have ended. The cache is watched through the image files
 * in the SDK's private directory. The settings are reached through a getInstance singleton, hence
 * the restore after each test.
 */
package orange.neo.adinapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.garmezo.AppDriver;
import orange.neo.adinapps.com.model.Settings;
import orange.neo.adinapps.parsing.SettingsParser;
import orange.neo.adinapps.ui.component.advert.AbstractAdvert;
import orange.neo.adinapps.ui.component.advert.ExpandableAdvertising;
import orange.neo.adinapps.ui.component.advert.FullScreenAdvertising;
import orange.neo.adinapps.ui.component.advert.SponsoringAdvertising;

/**
 * The ad SDK delivers a banner only for a slot that its settings name, and only before its end date;
 * a full-screen or sponsoring ad comes from its cache, which the SDK's background passes fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertDisplayManagerTest {

	/** The minimum-time reports of the ads requested here. */
	private final AtomicInteger minTimeReports = new AtomicInteger();

	/** The settings that the SDK fetched, put back after a test changed them. */
	private Settings fetched;

	@After
	public void putBackTheSettings() {
		// A null here means the test never took the settings and left them as they were.
		if (fetched != null) {
			// The SDK is turned back on before the settings are restored, so a test that stopped
			// while it was off does not leave it off for the next one.
			fetched.setSdkEnabled(true);
			SharedSettings.getInstance().setSettings(fetched);
		}
	}

	@Test
	public void anAdPastItsEndDateOrOfASlotWithoutUrlIsRefused() {
		// Requests start only once settings exist, so each result below depends on the slot alone.
		AppDriver.waitFor(() -> SharedSettings.getInstance().getCurrentSettings() != null);
		assertTrue(request("EBann") instanceof ExpandableAdvertising);
		assertEquals("failed", request("EBexp"));
		assertEquals("failed", request("EBnone"));
	}

	@Test
	public void aBannerWhoseReloadFindsNoAdShowsItsAdAgainAndReloadsLater() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Kept in fetched, so that the @After can turn the SDK back on if the test stops midway.
		fetched = idleSettings();
		ExpandableAdvertising banner = (ExpandableAdvertising) request(screen, 4, "EBactu");
		screen.setContentView(banner);
		AppDriver.idle();
		// The first ad's texts are the reference that both reloads are compared with.
		List<String> texts = AppDriver.texts(banner);

		// With the SDK switched off the reload finds no ad, and the banner shows its ad again.
		fetched.setSdkEnabled(false);
		SharedSettings.getInstance().setSettings(fetched);
		banner.reload();
		// The reload runs on a thread named after the manager's first anonymous class. Once that
		// thread is gone, idle runs the UI work it posted before the comparison.
		AppDriver.waitFor(() -> AppDriver.thread("orange.neo.adinapps.AdvertDisplayManager$1") == null);
		AppDriver.idle();
		assertEquals(texts, AppDriver.texts(banner));

		// Once the SDK is on again, the next reload brings a new ad.
		fetched.setSdkEnabled(true);
		SharedSettings.getInstance().setSettings(fetched);
		banner.reload();
		// Right after a reload with the SDK on, the banner is empty, so the wait that follows
		// needs the new ad's views.
		assertEquals(0, banner.getChildCount());
		AppDriver.waitFor(() -> banner.getChildCount() > 0);
		assertEquals(texts, AppDriver.texts(banner));
	}

	@Test
	public void aFullScreenAdLeftForTheAdvertisersPageReportsItsMinimumTimeOnceOnReturn() throws Exception {
		AppDriver.waitFor(() -> cached("fullscreen_FSacc"));
		// Called only for its wait on the background pass; the settings it returns are not needed.
		idleSettings();
		clickAndComeBack(FullScreenAdvertising.class, 2, "FSacc", "http://ads.example/page?ref=FS-0001");
	}

	@Test
	public void aSponsoringAdLeftForTheAdvertisersPageReportsItsMinimumTimeOnceOnReturn() throws Exception {
		// Settings that name a sponsoring slot: its first request finds the cache empty and has it filled.
		fetched = idleSettings();
		SettingsParser parser = new SettingsParser();
		// The slot is added to the raw bytes of the fetched settings, which are then parsed again.
		// The & in the URL is written as &amp; because the text is XML.
		parser.parse(new String(fetched.getByteContent(), StandardCharsets.UTF_8).replace("</settings>",
				"<p n=\"SP\" n1=\"SPacc\">http://ads.example/ad?slot=EBsp&amp;size=[size]</p></settings>")
				.getBytes(StandardCharsets.UTF_8));
		SharedSettings.getInstance().setSettings(parser.getSettings());
		assertEquals("failed", request(RuntimeEnvironment.getApplication(), 1, "SPacc"));
		AppDriver.waitFor(() -> cached("sponsoring_SPacc"));
		clickAndComeBack(SponsoringAdvertising.class, 1, "SPacc", "http://ads.example/page?ref=EB-0001");
	}

	@Test
	public void adsAndTheirImpressionsLeaveNoConnectionOpen() throws Exception {
		AppDriver.waitFor(() -> cached("fullscreen_FSacc"));
		idleSettings();
		// The socket count is taken once before the loop. After 20 requests, fewer than 5 new
		// sockets are allowed.
		long before = sockets();
		for (int i = 0; i < 20; i++) {
			// A background pass sends the impression of each ad taken and fetches the next ad.
			assertTrue(request(RuntimeEnvironment.getApplication(), 2, "FSacc") instanceof FullScreenAdvertising);
			// Each round waits for the cache to be refilled and the pass to end, so the next
			// request finds a cached ad and the last impression has been sent.
			AppDriver.waitFor(() -> cached("fullscreen_FSacc")
					&& AppDriver.thread("orange.neo.adinapps.BackgroundManager$1") == null);
		}
		// None of these requests keeps its connection open.
		assertTrue(sockets() - before < 5);
	}

	@Test
	public void theBackgroundPassesComeBackAfterALongPause() throws Exception {
		AppDriver.waitFor(() -> cached("fullscreen_FSacc"));
		idleSettings();
		// During a pause longer than the 20 s between passes, the ad taken is not replaced.
		AdvertDisplayManager.getInstance().onPause();
		assertTrue(request(RuntimeEnvironment.getApplication(), 2, "FSacc") instanceof FullScreenAdvertising);
		// The passes run on real time, not on Robolectric's scheduler, so the test truly sleeps.
		Thread.sleep(21000);
		assertFalse(cached("fullscreen_FSacc"));
		// 20 s after the return, a pass fills the cache again.
		AdvertDisplayManager.getInstance().onResume();
		// 19 s of sleep plus the polling of waitFor covers the 20 s until the next pass.
		Thread.sleep(19000);
		AppDriver.waitFor(() -> cached("fullscreen_FSacc"));
	}

	/**
	 * Shows the ad, clicks it and comes back at once, before its minimum time of 3 s: that time is
	 * reported on the return, and only then.
	 */
	private void clickAndComeBack(Class<? extends AbstractAdvert> type, int adType, String subType, String page)
			throws Exception {
		// An activity is built so that the ad has a screen to sit in and its shadow records the
		// click's intent.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		AbstractAdvert ad = type.cast(request(screen, adType, subType));
		screen.setContentView(ad);
		AppDriver.idle();
		ad.performClick();
		// The page may start after a delay, so the intent is peeked, which leaves it queued, until
		// it is there, and only then taken.
		AppDriver.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(page, shadowOf(screen).getNextStartedActivity().getDataString());
		// onResume plays the user's return. The report must come at once, and after the 3.5 s
		// sleep, past the 3 s minimum, there is still no second one.
		AdvertDisplayManager.getInstance().onResume();
		// JUnit makes a new test object for each test, so this count starts at zero in every test.
		assertEquals(1, minTimeReports.get());
		Thread.sleep(3500);
		assertEquals(1, minTimeReports.get());
	}

	/** Whether the SDK's cache holds the image of the ad. */
	private static boolean cached(String ad) {
		// getDir creates the private directory when it is absent. The file name joins the ad type
		// and the slot, as in fullscreen_FSacc.bmp.
		return new File(RuntimeEnvironment.getApplication().getDir("AdInApps_321auto", Context.MODE_PRIVATE), ad + ".bmp").exists();
	}

	/** Waits for the SDK's settings and the end of its background pass; the settings. */
	private static Settings idleSettings() {
		AppDriver.waitFor(() -> SharedSettings.getInstance().getCurrentSettings() != null
				&& AppDriver.thread("orange.neo.adinapps.BackgroundManager$1") == null);
		return SharedSettings.getInstance().getCurrentSettings();
	}

	/** The sockets that this process holds open. */
	private static long sockets() throws IOException {
		// Works on Linux only. Each entry of /proc/self/fd is a link to its target, and sockets
		// read as socket:[inode].
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().startsWith("socket:");
				} catch (IOException e) {
					// A descriptor that closes between the listing and the read throws here and is
					// not counted.
					return false;
				}
			}).count();
		}
	}

	/** Asks the application's ad manager for a banner: the ad, or "failed". */
	private Object request(String subType) {
		return request(RuntimeEnvironment.getApplication(), 4, subType);
	}

	/** Asks the ad manager for an ad for the screen: the ad, or "failed". */
	private Object request(Context screen, int type, String subType) {
		// The listener may answer on another thread, so an AtomicReference carries the result to
		// the waiting test.
		AtomicReference<Object> result = new AtomicReference<Object>();
		AdvertDisplayManager.getInstance().getAdvertising(screen, type, subType,
				new AdInAppsInterface() {
					public void onAdReceived(AbstractAdvert advert, Object userData) {
						result.set(advert);
					}

					public void onAdFailed(int type, String subType, Object userData) {
						result.set("failed");
					}

					public void onAdMinTimeComplete(AbstractAdvert advert) {
						// Counted on the test object rather than per request, so every ad of a
						// test adds to one total.
						minTimeReports.incrementAndGet();
					}
				}, null);
		AppDriver.waitFor(() -> result.get() != null);
		return result.get();
	}
}
