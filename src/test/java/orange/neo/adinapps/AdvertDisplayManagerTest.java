package orange.neo.adinapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.garmezo.AppDriver;
import orange.neo.adinapps.ui.component.advert.AbstractAdvert;
import orange.neo.adinapps.ui.component.advert.ExpandableAdvertising;

/**
 * The ad SDK delivers a banner only for a slot that its settings name, and only before its end date.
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

	/** Asks the application's ad manager for a banner: the ad, or "failed". */
	private static Object request(String subType) {
		AtomicReference<Object> result = new AtomicReference<Object>();
		AdvertDisplayManager.getInstance().getAdvertising(RuntimeEnvironment.getApplication(), 4, subType,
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
