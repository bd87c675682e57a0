/*
 * Hosts a car classified search inside a flipper. onCreate builds a shared CarClassifiedContext
 * around the application's advert manager, then asks CCFormPage to build the form page. initView
 * and initFlipper supply the layout and the flipper, and updateBackView sets which toolbar buttons
 * show. A page view is sent to Google Analytics while the first flipper child is displayed, and
 * the options menu opens PlusActivity or exits.
 */
package fr.garmezo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fr.garmezo.memorisees.MemoriseeDOI;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.utils.AWViewFlipper;
import fr.garmezo.view.carclassified.CCFormPage;

import orange.neo.adinapps.AdvertDisplayManager;

public class CarClassifiedActivity extends FlipperActivity {
	/**
	 * Shared with the form pages; updateBackView reads criteria from it, and setContext can
	 * replace it.
	 */
	private CarClassifiedContext cccontext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final AdvertDisplayManager advertmanager = _321AutoApplication
				.getOrangeAdvertManager();
		cccontext = new CarClassifiedContext(this, advertmanager);
		// The context is built first because the page is created from it.
		CCFormPage.createPage(cccontext, false, true, true);
	}

	protected void onResume() {
		super.onResume();
		if (getFlipper().getDisplayedChild() == 0)
			GoogleAnalyticsTracker.getInstance().trackPageView("/MoteurRecherche");
	}

	@Override
	protected void initView() {
		setContentView(R.layout.recherche);
	}

	protected AWViewFlipper initFlipper() {
		return (AWViewFlipper) findViewById(R.id.recherche_view_flipper);
	}

	@Override
	protected void updateBackView() {
		Button bookmarkbutton = (Button) findViewById(R.id.recherche_button_favori);
		Button memobutton = (Button) findViewById(R.id.recherche_button_memorise);

		Button prevbutton = (Button) findViewById(R.id.recherche_button_precedent);
		Button nextbutton = (Button) findViewById(R.id.recherche_button_suivant);
		
		// Previous, next and bookmark buttons are hidden on every call, whatever page is shown.
		prevbutton.setVisibility(View.GONE);
		nextbutton.setVisibility(View.GONE);

		bookmarkbutton.setVisibility(View.GONE);

		MemoriseeDOI mem = MemoriseeDOI.getInstance();

		CarClassifiedCriteria criteria = cccontext.getCriteria(cccontext
				.getLastID());
		// The memorize button shows only when the flipper holds exactly two pages and the criteria
		// for the context's last ID are not yet memorized; otherwise it is hidden.
		if (mem != null && getFlipper() != null && getFlipper().getChildCount() == 2
				&& !mem.contains(criteria)) {
			memobutton.setVisibility(View.VISIBLE);
		} else {
			memobutton.setVisibility(View.GONE);
		}

		
		if (getFlipper().getDisplayedChild() == 0)
			GoogleAnalyticsTracker.getInstance().trackPageView("/MoteurRecherche");
	}

	public CarClassifiedContext getCCContext() {
		return cccontext;
	}

	public void setContext(CarClassifiedContext cccontext) {
		this.cccontext = cccontext;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, getResources().getString(R.string.plus)).setIcon(
				R.drawable.more_selected);
		menu.add(0, 2, 2, getResources().getString(R.string.quitter)).setIcon(
				R.drawable.quitter);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok = false;
		// IDs 1 and 2 match the items added in onCreateOptionsMenu; any other ID returns false.
		switch (item.getItemId()) {
		case 1:
			final Intent intent = new Intent(this, PlusActivity.class);
			startActivity(intent);
			ok = true;
			break;
		case 2:
			requestExit();

			ok = true;
			break;
		}

		return ok;
	}
}
