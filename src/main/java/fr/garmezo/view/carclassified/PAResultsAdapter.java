/*
 * Results adapter that fetches the next page of a search by running a PAIOTask through a
 * GenericAsyncTask built from the search criteria.
 */
package fr.garmezo.view.carclassified;

import android.content.Context;

import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.task.GenericAsyncTask;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.task.carclassified.PAIOTask;
import fr.garmezo.utils.Static321Auto;

import java.lang.ref.WeakReference;
import java.util.List;

public class PAResultsAdapter extends ResultsAdapter {

	public PAResultsAdapter(CarClassifiedContext context, String uniqueid, int textViewResourceId, List<Bid> objects) {
		super(context, uniqueid, textViewResourceId, objects);
	}
	
	@Override
	public void downloadMoreResults() {
		CarClassifiedContext smallactivity = getSmallActivity();
		String id = getCriteriaID();
		
		if (smallactivity == null || id == null || smallactivity.getCriteria(id) == null)
			return;
		
		// The page number is set on a new criteria built from the stored one, not on the stored
		// object itself.
		CarClassifiedCriteria criteria = new CarClassifiedCriteria(getSmallActivity().getCriteria(id));
		// 20 resultats par page
		int page = getCount() / Static321Auto.NUMBERRESULTS_PER_PAGE;
		criteria.setPageNumber(page + 1);
		String params = CarClassifiedCriteria.createListePAParams(criteria);
		
		PAIOTask patask = new PAIOTask(smallactivity, id, params);
		new GenericAsyncTask(new WeakReference<Context>(smallactivity.getContext())).execute(new IObjectTask[]{patask});		
	}

}
