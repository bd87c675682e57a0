/*
 * Runs one listing search for the stocks page. doInBackground fetches a ListePAResponse with the
 * query string given by the caller. onPostExecute then takes one of two paths. It either advances
 * the stored criteria's page, records the result count and refreshes the stocks page, or shows the
 * results page's no-bid screen, with the no-result message for a count of zero and the no-bid
 * message for any other failure.
 */
package fr.garmezo.task.carclassified;

import fr.garmezo.R;
import fr.garmezo.json.CarClassifiedIO;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.ListePAResponse;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.view.carclassified.CCResultsPage;
import fr.garmezo.view.carclassified.CCStocksPage;

import java.lang.ref.SoftReference;

public class StocksIOTask implements IObjectTask 
{
	/** CarClassifiedContext */
	private SoftReference<CarClassifiedContext> context;
	
	/** Criteria ID */
	private SoftReference<String> id; 
	
	/** URL String */
	private SoftReference<String> paramsquerystring;
	
	/** ListePAResponse */
	private SoftReference<ListePAResponse> response;
	
	public StocksIOTask(CarClassifiedContext context, String criteriaid, String paramsquerystring)
	{
		this.id = new SoftReference<String>(criteriaid);
		this.context = new SoftReference<CarClassifiedContext>(context);
		this.paramsquerystring = new SoftReference<String>(paramsquerystring);
	}
	
	@Override
	public void doInBackground()
	{
		if(paramsquerystring != null && paramsquerystring.get() != null)
		{
			ListePAResponse rawresponse = CarClassifiedIO.getAnnonces(paramsquerystring.get());
			if (rawresponse != null)
				response = new SoftReference<ListePAResponse>(rawresponse);
		}
	}
	
	@Override
	public void onPostExecute()
	{
		// A positive count is used only while the context, id and stored criteria are all still
		// present; otherwise the last branch runs.
		if(response != null && response.get() != null && response.get().getNBAnnonces()  > 0 && context != null && context.get() != null && id != null && id.get() != null && context.get().getCriterias() != null && context.get().getCriteria(id.get()) != null)
		{
			CarClassifiedCriteria criteria = context.get().getCriteria(id.get());
			// For example, a criteria at page 1 becomes page 2, and page 2 is passed to
			// refreshPage.
			int page = criteria.getPageNumber()+1;	
			criteria.setPageNumber(page);
			
			int numberofresults = response.get().getNBAnnonces();
			criteria.setNumberOfResults(numberofresults);
			
			CCStocksPage.refreshPage(context.get(), response.get(), page);
		}
		else if(response != null && response.get() != null && response.get().getNBAnnonces() == 0 && context != null && context.get() != null) 
		{
			
				CCResultsPage.noBidPage(context.get(), R.string.recherche_nobidfound);	
			
		}
		else
		{
			// Without a context nothing is shown.
			if(context != null && context.get() != null)
				CCResultsPage.noBidPage(context.get(), R.string.recherche_nobid);
		}
	}

}
