package fr.garmezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import orange.neo.adinapps.AdInAppsInterface;
import orange.neo.adinapps.AdvertDisplayManager;
import orange.neo.adinapps.ui.component.advert.AbstractAdvert;
import orange.neo.adinapps.ui.component.advert.FullScreenAdvertising;

/**
 * 321Auto : activité de l'écran de démarrage, affichant une pub plein écran.
 */

public class Auto321Splash extends Activity implements AdInAppsInterface {

	/**
	 * activité
	 */
	public Activity act;
	/**
	 * conteneur de la pub
	 */
	public RelativeLayout pub;
	
	/**
	 *  la pub fullscreenadvertising
	 */
	public FullScreenAdvertising advert;
	

	/**
	 * This becomes true on the first pause. The next resume then opens the main screen, so
	 * returning after leaving the splash (for example through the ad) moves on.
	 */
	boolean first = false;
	protected boolean _active = true;
	protected int splashTime = 3000; // time to display the splash screen in ms

	/**
	 * Mémorise que l'activité est passée en pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		first = true;
	}

	/**
	 * onresume de l'activity : au retour de pause, on lance l'application.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (first) {
			Intent i = new Intent(Auto321Splash.this, TopTabActivity.class);
			startActivity(i);
			act.finish();
		}

	}

	/**
	 * oncreate de l'activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hide the status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.splash);

		act = this;

		// recuperer l'instance pour pub
		AdvertDisplayManager advertmanager = _321AutoApplication
				.getOrangeAdvertManager();

		act = this;
		pub = (RelativeLayout) findViewById(R.id.splash_view_advert);

		// The arguments are passed to the ad manager as given. This activity receives the onAd*
		// callbacks.
		advertmanager.getAdvertising(this, 2, "FSacc", this, null);

		// ajouter le launched par google analytics
		GoogleAnalyticsTracker.getInstance().trackPageView("/app_launched");

	}

	
	/**
	 * Affichage du splashscreen seul lorsqu'aucune pub n'est obtenue.
	 */
	@Override
	public void onAdFailed(int type, String subType, Object parameters) {

		// On failed to find a preroll advert we launch the main app
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				// The thread sleeps in 100 ms steps until splashTime is reached: 3000 ms gives 30
				// steps. An interrupt ends the wait early, and the finally block still opens the
				// main screen, unless onResume has already opened it.
				int waited = 0;
				try {
					while ((waited < splashTime)) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					try {
						if (!isFinishing()) {
							Intent i = new Intent(Auto321Splash.this,
									TopTabActivity.class);						
							startActivity(i);
							act.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		splashTread.start();
	}
	
	
	/**
	 * La pub a été affichée pendant la durée minimale : on lance l'application.
	 */
	@Override
	public void onAdMinTimeComplete(AbstractAdvert ad) {
		// A splash already finishing, for example after onResume opened the main screen, does not
		// start it a second time.
		if (!isFinishing()) {

			Intent i = new Intent(Auto321Splash.this, TopTabActivity.class);
			startActivity(i);
			act.finish();
		}
	}

	/**
	 * Affiche la pub reçue, centrée dans son conteneur.
	 */
	@Override
	public void onAdReceived(AbstractAdvert advertising, Object parameters) {
		// Nothing is shown if the splash is closing, no ad arrived, or the container or handler is
		// missing.
		if ((isFinishing()) || (advertising == null) || (pub == null)
				|| (handler == null)) {
			return;
		}

		// DISPLAY BANNER
		advert = (FullScreenAdvertising) advertising;

		// The handler was created with the activity, so the view is added on the thread that owns
		// it, after a 500 ms pause on that thread.
		handler.post(new Runnable() {
			@Override
			public void run() {

				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				pub.addView(advert, layoutParams);
				pub.invalidate();

			}
		});

	}

	private Handler handler = new Handler();

}
