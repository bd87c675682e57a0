/*
 * Runs one search for car classified listings and routes the answer; the caller prepares the query
 * string. doInBackground fetches a ListePAResponse with it, and onPostExecute, run after it, picks
 * one of three outcomes. A positive result count whose criteria is still stored goes to
 * onValidResponse. A count of zero goes to onErrorResponse with the no-result message, and
 * anything else, such as no response or a criteria that is gone, goes to onErrorResponse with the
 * no-bid message. Both handlers are protected so subclasses can replace what a result does.
 */
package fr.garmezo.task.carclassified;

import android.content.Context;

import fr.garmezo.MemActivity;
import fr.garmezo.R;
import fr.garmezo.json.CarClassifiedIO;
import fr.garmezo.memorisees.MemoriseeDOI;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.ListePAResponse;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.view.carclassified.CCResultsPage;

import java.lang.ref.SoftReference;

public class PAIOTask implements IObjectTask
{
	/** CarClassifiedContext */
	private SoftReference<CarClassifiedContext> cccontext;
	
	/** Criteria ID */
	private SoftReference<String> id; 
	
	/** URL String */
	private SoftReference<String> paramsquerystring;
	
	/** ListePAResponse */
	private SoftReference<ListePAResponse> response;
	
	public PAIOTask(CarClassifiedContext context, String criteriaid, String paramsquerystring)
	{
		this.id = new SoftReference<String>(criteriaid);
		this.cccontext = new SoftReference<CarClassifiedContext>(context);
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
		if(response != null && response.get() != null && response.get().getNBAnnonces()  > 0 && cccontext != null && cccontext.get() != null && cccontext.get().getCriterias() != null && id != null && id.get() != null && cccontext.get().getCriteria(id.get()) != null)
		{
			onValidResponse();
		}
		else if(response != null && response.get() != null && response.get().getNBAnnonces() == 0 && cccontext != null && cccontext.get() != null)
		{
			onErrorResponse(R.string.recherche_nobidfound);
		}
		else
		{
			if(cccontext != null && cccontext.get() != null)
				onErrorResponse(R.string.recherche_nobid);
		}
	}
	
	protected void onValidResponse()
	{
		CarClassifiedCriteria criteria = cccontext.get().getCriteria(id.get());
		// The stored criteria counts the pages already loaded: a criteria at page 2 becomes page
		// 3, and 3 is the page passed to refreshPage.
		int page = criteria.getPageNumber()+1;	
		criteria.setPageNumber(page);
		
		int numberofresults = response.get().getNBAnnonces();
		criteria.setNumberOfResults(numberofresults);
		
		CCResultsPage.refreshPage(cccontext.get(), response.get(), page);
		CarClassifiedContext ccContext = cccontext.get();
		// Results are saved through MemoriseeDOI only when the search runs inside a MemActivity.
		if(ccContext != null && ccContext.getActivity() instanceof MemActivity)
		{
			MemoriseeDOI.getInstance().save();
		}
	}
	
	protected void onErrorResponse(int resourceid)
	{
		// The context may have been reclaimed since the check in onPostExecute, hence the null
		// test.
		CarClassifiedContext ccContext = cccontext.get();
		if(ccContext != null)
		{
			CCResultsPage.noBidPage(ccContext, resourceid);	
			
			ccContext.getCriteria(id.get());
			if(ccContext.getActivity() instanceof MemActivity)
			{
				MemoriseeDOI.getInstance().save();
			}
		}
	}
	
	public CarClassifiedContext getCCContext()
	{
		return cccontext.get();
	}
	
	public Context getContext()
	{
		return getCCContext() != null && getCCContext().getContext() != null ?  getCCContext().getContext() : null;
	}

	public String getID()
	{
		return id.get();
	}
	
	/**
	 * Assumes doInBackground stored a response; before that the field is null.
	 */
	public ListePAResponse getResponse()
	{
		return response.get();
	}
}
