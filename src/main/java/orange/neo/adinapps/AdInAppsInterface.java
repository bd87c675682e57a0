package orange.neo.adinapps;

import orange.neo.adinapps.ui.component.advert.AbstractAdvert;

/**
 * Listener for one ad request; userData comes back exactly as it was passed to getAdvertising.
 */
public interface AdInAppsInterface {
	/**
	 * Called when an Advertising is available
	 */
	void onAdReceived(AbstractAdvert advert, Object userData);

	/**
	 * Called when no Advertising could be delivered
	 */
	void onAdFailed(int type, String subType, Object userData);
	

	/**
	 * Called once the minimum display time of the ad is over
	 */
	void onAdMinTimeComplete(AbstractAdvert advert);
}
