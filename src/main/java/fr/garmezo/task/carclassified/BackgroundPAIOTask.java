package fr.garmezo.task.carclassified;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.view.carclassified.CCResultsPage;

import java.lang.ref.SoftReference;

/**
 * Variant of PAIOTask that hands the next page to CCResultsPage.updateListView for an existing
 * list view instead of calling refreshPage, and never saves MemoriseeDOI.
 */
public class BackgroundPAIOTask extends PAIOTask
{
	/** Liste SoftReference<ListeView> */
	private SoftReference<AdapterView<ArrayAdapter<Bid>>> listview;
	
	public BackgroundPAIOTask(CarClassifiedContext context, AdapterView<ArrayAdapter<Bid>> listview, String criteriaid)
	{
		// The query string is built here from the criteria's state at construction, so later
		// changes to that criteria do not affect this request. It asks for the page after the
		// last one loaded, which the stored criteria count.
		super(context, criteriaid, CarClassifiedCriteria.createListePAParams(nextPage(context.getCriteria(criteriaid))));
		this.listview = new SoftReference<AdapterView<ArrayAdapter<Bid>>>(listview);
				
	}
	
	private static CarClassifiedCriteria nextPage(CarClassifiedCriteria stored)
	{
		CarClassifiedCriteria criteria = new CarClassifiedCriteria(stored);
		criteria.setPageNumber(stored.getPageNumber()+1);
		return criteria;
	}
	
	@Override
	protected void onValidResponse()
	{		
		CarClassifiedCriteria criteria = getCCContext().getCriteria(getID());
		int page = criteria.getPageNumber()+1;	
		criteria.setPageNumber(page);
		
		int numberofresults = getResponse().getNBAnnonces();
		criteria.setNumberOfResults(numberofresults);
		
		// getListView returns null once the soft reference is cleared, and that null is passed on
		// as is.
		CCResultsPage.updateListView(getListView(), getResponse()); 
	}
	
	@Override
	protected void onErrorResponse(int resourceId) {
		Toast.makeText(getContext(), resourceId, Toast.LENGTH_LONG).show();
		
	}

	public AdapterView<ArrayAdapter<Bid>> getListView()
	{
		return listview.get();
	}
	
}
