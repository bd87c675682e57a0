package orange.neo.adinapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.garmezo.AppDriver;
import orange.neo.adinapps.com.model.Settings;
import orange.neo.adinapps.ui.component.advert.AbstractAdvert;
import orange.neo.adinapps.ui.component.advert.ExpandableAdvertising;
import orange.neo.adinapps.ui.component.advert.FullScreenAdvertising;

/**
 * The ad SDK delivers a banner only for a slot that its settings name, and only before its end date;
 * a full-screen ad comes from its cache, which the SDK's background passes fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertDisplayManagerTest {

	@Test
	public void anAdPastItsEndDateOrOfASlotWithoutUrlIsRefused() {
		AppDriver.waitFor(() -> SharedSettings.getInstance().getCurrentSettings() != null);
		assertTrue(request("EBann") instanceof ExpandableAdvertising);
		assertEquals("failed", request("EBexp"));
		assertEquals("failed", request("EBnone"));
	}

	@Test
	public void adsAndTheirImpressionsLeaveNoConnectionOpen() throws Exception {
		AppDriver.waitFor(() -> cached("fullscreen_FSacc"));
		idleSettings();
		long before = sockets();
		for (int i = 0; i < 20; i++) {
			// A background pass sends the impression of each ad taken and fetches the next ad.
			assertTrue(request(RuntimeEnvironment.getApplication(), 2, "FSacc") instanceof FullScreenAdvertising);
			AppDriver.waitFor(() -> cached("fullscreen_FSacc")
					&& AppDriver.thread("orange.neo.adinapps.BackgroundManager$1") == null);
		}
		// None of these requests keeps its connection open.
		assertTrue(sockets() - before < 5);
	}

	/** Whether the SDK's cache holds the image of the ad. */
	private static boolean cached(String ad) {
		return new File(RuntimeEnvironment.getApplication().getDir("AdInApps_321auto", 0), ad + ".bmp").exists();
	}

	/** Waits for the SDK's settings and the end of its background pass; the settings. */
	private static Settings idleSettings() {
		AppDriver.waitFor(() -> SharedSettings.getInstance().getCurrentSettings() != null
				&& AppDriver.thread("orange.neo.adinapps.BackgroundManager$1") == null);
		return SharedSettings.getInstance().getCurrentSettings();
	}

	/** The sockets that this process holds open. */
	private static long sockets() throws IOException {
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().startsWith("socket:");
				} catch (IOException e) {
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
					}
				}, null);
		AppDriver.waitFor(() -> result.get() != null);
		return result.get();
	}
}
