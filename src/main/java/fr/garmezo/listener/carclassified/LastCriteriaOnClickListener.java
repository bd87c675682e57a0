/*
 * Fills the search form with the most recently saved search criteria when clicked, and records an
 * analytics page view. With no context or no saved criteria, nothing happens.
 */
package fr.garmezo.listener.carclassified;

import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fr.garmezo.memorisees.MemoriseeDOI;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.view.carclassified.CCFormPage;

import java.util.List;

/**********************
 * Listener remplissant le formulaire avec le dernier criteria implémentant OnClickListener
 **********************/

public class LastCriteriaOnClickListener implements View.OnClickListener {

	private CarClassifiedContext context = null;

	public LastCriteriaOnClickListener(CarClassifiedContext context) {
		super();
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (context != null) {
			MemoriseeDOI mem = MemoriseeDOI.getInstance();

			List<CarClassifiedCriteria> criterias = mem.getSaveListCarClassifiedCriteria();
			if (criterias != null && criterias.size() > 0) {
				// The last element is taken as the latest, so with three saved criteria the form
				// is filled from index 2.
				CCFormPage.fillForm(context, criterias.get(criterias.size() - 1));

				GoogleAnalyticsTracker.getInstance().trackPageView("/DerniereRecherche");
			}

		}
	}

}
