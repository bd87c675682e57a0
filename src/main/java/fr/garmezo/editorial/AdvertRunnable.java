/*
 * Delivers an advert and its extra data to EditorialMainActivity.setAdvertising when run. The
 * activity is held only weakly, so if it has already been collected the advert is dropped.
 */
package fr.garmezo.editorial;

import fr.garmezo.EditorialMainActivity;

import java.lang.ref.WeakReference;

import orange.neo.adinapps.ui.component.advert.AbstractAdvert;

public class AdvertRunnable implements Runnable{

	private WeakReference<EditorialMainActivity> activityRef;
	private AbstractAdvert advert;
	private Object parameters;

	public AdvertRunnable(final EditorialMainActivity activity, final AbstractAdvert advert, final Object parameters){
		this.activityRef  = new WeakReference<EditorialMainActivity>(activity);
		this.advert = advert;
		this.parameters = parameters;
	}

	@Override
	public void run(){
		final EditorialMainActivity activity = activityRef.get();
		if(activity != null){
			activity.setAdvertising(advert, parameters);
		}
	}
}
