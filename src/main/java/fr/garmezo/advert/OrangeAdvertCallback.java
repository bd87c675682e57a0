package fr.garmezo.advert;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import orange.neo.adinapps.AdInAppsInterface;
import orange.neo.adinapps.AdvertDisplayManager;
import orange.neo.adinapps.ui.component.advert.AbstractAdvert;

/**
 * Cette classe est la classe de callback des publicites Orange.
 * Elle implemente l'interface AdInAppsInterface afin de pouvoir 
 * controler les affichages des Ads
 */
public class OrangeAdvertCallback implements AdInAppsInterface {

	private AdvertDisplayManager orangedisplaymanager = null;
	private RelativeLayout advertlayout = null;
	private AbstractAdvert advert = null;
	private Handler handler = null;
	
	public OrangeAdvertCallback(AdvertDisplayManager orangedisplaymanager, RelativeLayout advertlayout, Handler handler) {
		this.orangedisplaymanager = orangedisplaymanager;
		this.advertlayout = advertlayout;
		this.handler = handler;
	}
	
	/**
	 * Failures are ignored: the layout stays as it is and no advert is stored.
	 */
	@Override
	public void onAdFailed(int errorCode, String msg, Object additionaldata)
	{
	}

	/**
	 * Le temps de visibilite de la pub est ecoule. On masque donc
	 * son conteneur
	 */
	@Override
	public void onAdMinTimeComplete(AbstractAdvert advert)
	{
		// Hides the whole container, not only the advert; this class never makes it visible again.
		if(this.advertlayout != null) {
			advertlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Cette methode est appelee lorque la pub est prete d'etre affichee
	 */
	@Override
	public void onAdReceived(final AbstractAdvert advert, Object additionaldata)
	{
		// If any of the three is null, the advert is dropped without being shown or stored.
		if(advert != null && advertlayout != null && handler != null) {
			//Ajout de la pub
			if(handler != null) {
				// The field keeps the latest advert; the runnable adds the one received here, so two
				// adverts received before it runs are both added.
				this.advert = advert;
				// The handler must belong to the thread that owns advertlayout, since views may
				// only be changed on that thread.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Full parent width, own height, centered in the container.
						LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						advertlayout.addView(advert, params);
						advertlayout.invalidate();
					}
				});
			}
		}
	}

	public RelativeLayout getAdvertlayout()
	{
		return advertlayout;
	}

	public void setAdvertlayout(RelativeLayout advertlayout)
	{
		this.advertlayout = advertlayout;
	}

	public AbstractAdvert getAdvert()
	{
		return advert;
	}

	public void setAdvert(AbstractAdvert advert)
	{
		this.advert = advert;
	}

	public Handler getHandler()
	{
		return handler;
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public AdvertDisplayManager getOrangeDisplayManager()
	{
		return orangedisplaymanager;
	}

	public void setOrangeDisplayManager(AdvertDisplayManager orangedisplaymanager)
	{
		this.orangedisplaymanager = orangedisplaymanager;
	}

}
