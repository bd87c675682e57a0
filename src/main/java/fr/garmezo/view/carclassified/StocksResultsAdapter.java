/*
 * Requests the next page of stock bids for one stored search criteria. It builds a new criteria
 * from the stored one, sets its page number to the one after the pages the adapter already holds,
 * turns it into request parameters, and runs a StocksIOTask through a GenericAsyncTask.
 */
package fr.garmezo.view.carclassified;

import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.task.GenericAsyncTask;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.task.carclassified.StocksIOTask;
import fr.garmezo.utils.Static321Auto;

import java.lang.ref.WeakReference;
import java.util.List;

public class StocksResultsAdapter extends ResultsAdapter {
	
	public StocksResultsAdapter(CarClassifiedContext context, String criteriaid, int textViewResourceId, List<Bid> objects) {
		super(context, criteriaid, textViewResourceId, objects);
	}
	
	/**
	 * Ask the scheduler to search Bids for the declared Criteria
	 * using the next Page Number.
	 */
	@Override
	public void downloadMoreResults() {
		CarClassifiedContext smallactivity = getSmallActivity();
		String id = getCriteriaID();
		
		// Nothing is requested when the context, the criteria id or the stored criteria is
		// missing.
		if (smallactivity != null && id != null && smallactivity.getCriteria(id)!=null) {
			
			CarClassifiedCriteria criteria = new CarClassifiedCriteria(getSmallActivity().getCriteria(id));
			// Integer division of the item count by the page size: two full pages give 2, so page
			// 3 is requested next.
			int page = (getCount()/Static321Auto.NUMBERRESULTS_PER_PAGE);
			criteria.setPageNumber(page+1);
			String params = CarClassifiedCriteria.createListePAParams(criteria);
			
			StocksIOTask stocktask = new StocksIOTask(smallactivity, id, params);
			// The task gets a weak reference, so it holds the Android context only weakly.
			GenericAsyncTask request = new GenericAsyncTask(new WeakReference<>(smallactivity.getContext()));
			request.execute(new IObjectTask[]{stocktask});
		}
	}
}
