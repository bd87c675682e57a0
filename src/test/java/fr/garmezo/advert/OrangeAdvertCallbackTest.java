/*
 * Exercises the banner path on the search form. The ad SDK fetches a banner on a worker thread,
 * and OrangeAdvertCallback then adds the banner to the form's slot through the activity's handler.
 * Animation timing is driven by later, which advances the main looper by a set time. Waits on SDK
 * work use AppDriver.thread, which looks for a live thread by its class name. The SDK's settings
 * sit in a process-wide singleton, so they are cleared after each test.
 */
package fr.garmezo.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.garmezo.AppDriver;
import fr.garmezo.CarClassifiedActivity;
import fr.garmezo.R;
import fr.garmezo._321AutoApplication;
import orange.neo.adinapps.AdvertDisplayManager;
import orange.neo.adinapps.SharedSettings;
import orange.neo.adinapps.com.model.Settings;
import orange.neo.adinapps.ui.component.advert.ExpandableAdvertising;

/**
 * The banner ads reach their slots through OrangeAdvertCallback, here on the search form.
 */
@RunWith(RobolectricTestRunner.class)
public class OrangeAdvertCallbackTest {

	/** The ad SDK's settings outlive the test's application. */
	@After
	public void forgetTheSettings() {
		// Otherwise the next test would start with settings fetched under this test's application.
		SharedSettings.getInstance().setSettings(null);
	}

	@Test
	public void theBannerUnfoldsForItsMinimumTimeFoldsOnATapAndOpensTheAdvertisersPage() {
		CarClassifiedActivity search = AppDriver.tab(0);
		ViewGroup slot = (ViewGroup) search.findViewById(R.id.recherche_view_advert);
		// The banner arrives asynchronously, so the test waits for the slot's first child.
		AppDriver.waitFor(() -> slot.getChildCount() > 0);
		ExpandableAdvertising banner = (ExpandableAdvertising) slot.getChildAt(0);
		assertEquals(Arrays.asList("Pub ", "Exemple : votre banniere publicitaire"), AppDriver.texts(banner));
		// Taken now, while the strip is the banner's first child; the image later goes in at index
		// 0, above it.
		View strip = banner.getChildAt(0);

		// The image slides in above the strip and folds after the 5 s that the settings give it.
		later(500);
		View image = banner.getChildAt(0);
		assertTrue(image.isShown());
		// Timeline: 500 ms shows the image, and 4500 ms more makes 5000 ms, the boundary, where it
		// still shows. 1000 ms later, 6000 ms in all, it has folded.
		later(4500);
		assertTrue(image.isShown());
		later(1000);
		assertFalse(image.isShown());

		// A tap on the strip unfolds the image, another folds it.
		strip.performClick();
		// Each tap needs 500 ms of looper time for the slide to finish.
		later(500);
		assertTrue(image.isShown());
		strip.performClick();
		later(500);
		assertFalse(image.isShown());

		// A tap on the image opens the page its click URL leads to.
		strip.performClick();
		later(500);
		image.performClick();
		// The page is not started within the click itself, so the test polls for the started
		// intent.
		AppDriver.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://ads.example/page?ref=EB-0001", page.getDataString());
	}

	@Test
	public void twoBannersReceivedBeforeTheFirstIsAddedBothShow() throws Exception {
		CarClassifiedActivity search = AppDriver.tab(0);
		RelativeLayout slot = (RelativeLayout) search.findViewById(R.id.recherche_view_advert);
		AppDriver.waitFor(() -> slot.getChildCount() > 0);
		// One callback asks twice; both banners arrive before the main thread runs.
		AdvertDisplayManager ads = _321AutoApplication.getOrangeAdvertManager();
		// A second callback built by hand on the same slot and handler the form uses, so both
		// requests add to the form's slot.
		OrangeAdvertCallback callback = new OrangeAdvertCallback(ads, slot, search.getHandler());
		ads.getAdvertising(search, 4, "EBann", callback, null);
		ads.getAdvertising(search, 4, "EBann", callback, null);
		// Polls until no SDK fetch thread is alive, so both banners are posted before the main
		// looper runs either.
		while (AppDriver.thread("orange.neo.adinapps.AdvertDisplayManager$1") != null) {
			Thread.sleep(20);
		}
		AppDriver.idle();
		// 3 children: the form's own banner plus the two requested. assertNotSame shows that two
		// distinct views were added, not one view twice.
		assertEquals(3, slot.getChildCount());
		assertNotSame(slot.getChildAt(1), slot.getChildAt(2));
	}

	@Test
	public void withoutSettingsOrWithTheSdkSwitchedOffTheSlotStaysEmpty() {
		// Once the SDK's first settings pass is over, nothing fetches them again for 20 s.
		AppDriver.waitFor(() -> SharedSettings.getInstance().getCurrentSettings() != null
				&& AppDriver.thread("orange.neo.adinapps.BackgroundManager$1") == null);
		// Read only after the settings thread has ended, so no refresh can overwrite the values
		// set below.
		Settings fetched = SharedSettings.getInstance().getCurrentSettings();
		SharedSettings.getInstance().setSettings(null);
		// With no settings at all, no banner is added.
		assertEquals(0, bannersOfANewSearchForm());
		fetched.setSdkEnabled(false);
		SharedSettings.getInstance().setSettings(fetched);
		// With settings present but the SDK switched off, still none.
		assertEquals(0, bannersOfANewSearchForm());
	}

	private static int bannersOfANewSearchForm() {
		CarClassifiedActivity search = AppDriver.tab(0);
		// Waiting for the fetch thread and then idling lets any callback post its banner before
		// the children are counted.
		AppDriver.waitFor(() -> AppDriver.thread("orange.neo.adinapps.AdvertDisplayManager$1") == null);
		AppDriver.idle();
		return ((ViewGroup) search.findViewById(R.id.recherche_view_advert)).getChildCount();
	}

	private static void later(long millis) {
		// idleFor advances the main looper's clock and runs every task that falls due within that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
