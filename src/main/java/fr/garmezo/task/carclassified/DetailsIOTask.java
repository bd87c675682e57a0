/*
 * Loads the details of one bid and shows them. doInBackground fetches a DetailsResponse for the
 * bid id through CarClassifiedIO and keeps it in a SoftReference. onPostExecute needs that fetch
 * to have run first: it builds the details page from the response, the id and the optional list
 * view and position, or shows a no-bid toast when the response, context or id is gone. The
 * constructors chain, each adding one option; options left unset mean no list view, position 0,
 * stock pro enabled and slide-remove off.
 */
package fr.garmezo.task.carclassified;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import fr.garmezo.R;
import fr.garmezo.json.CarClassifiedIO;
import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.DetailsResponse;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.view.carclassified.CCDetailsPage;

import java.lang.ref.SoftReference;

public class DetailsIOTask implements IObjectTask
{
	/** SoftReference<Integer> */
	private SoftReference<Integer> bidid;
	/** SoftReference<DetailsResponse> */
	private SoftReference<DetailsResponse>  response;
	/** SoftReference<CarClassifiedContext> */
	private SoftReference<CarClassifiedContext> context;
	
	/** Position */
	private int position = 0;
	/** SoftReference<ListeView> */
	private SoftReference<AdapterView<ArrayAdapter<Bid>>> listview;
	
	/** EnableStockPro */
	private boolean enablestockpro = true;
	
	/** slideRemove */
	private boolean slideremove = false;
	
	/**
	 * The smallest form stores no list view, so onPostExecute passes null for it to the details
	 * page.
	 */
	public DetailsIOTask(CarClassifiedContext context, int bidid)
	{
		this.context = new SoftReference<CarClassifiedContext>(context);
		this.bidid = new SoftReference<Integer>(bidid);
	}
	
	public DetailsIOTask(CarClassifiedContext context, int bidid, AdapterView<ArrayAdapter<Bid>> listview, int position)
	{
		this(context, bidid);
		this.listview = new SoftReference<AdapterView<ArrayAdapter<Bid>>>(listview);
		this.position = position;
	}
	
	public DetailsIOTask(CarClassifiedContext context, int bidid, AdapterView<ArrayAdapter<Bid>> listView, int position, boolean enablestockpro)
	{
		this(context, bidid, listView, position);
		this.enablestockpro = enablestockpro;
	}
	
	public DetailsIOTask(CarClassifiedContext context, int bidid, AdapterView<ArrayAdapter<Bid>> listview, int position, boolean enablestockpro, boolean slideremove)
	{
		this(context, bidid, listview, position, enablestockpro);
		this.slideremove = slideremove;
	}

	@Override
	public void doInBackground()
	{
		if(bidid != null && bidid.get() != null)
		{
			// An id of zero or below makes no request, so response stays null and onPostExecute
			// shows the no-bid toast.
			if(bidid.get().intValue() > 0)
			{
				DetailsResponse rawresponse = CarClassifiedIO.getDetailsPA(bidid.get().intValue());
				// A null fetch result leaves response unset, which onPostExecute treats the same
				// as having no bid.
				if (rawresponse != null)
					response = new SoftReference<DetailsResponse>(rawresponse);
			}
		}
	}

	@Override
	public void onPostExecute() 
	{
		if(response != null && response.get() != null && context != null && context.get() != null && bidid != null && bidid.get() != null)
		{
			// The list view is null when the task was built without one or when its soft reference
			// was cleared.
			CCDetailsPage.createPage(context.get(), response.get(), bidid.get().intValue(), listview != null ? listview.get() : null, position, enablestockpro, slideremove);
		}
		else
		{
			if (context != null && context.get() != null)
				Toast.makeText(context.get().getContext(), R.string.recherche_nobid, Toast.LENGTH_LONG).show();
		}
	} 
	
	public DetailsResponse getResponse()
	{
		return response != null ? response.get() : null;
	}
	
	public boolean isEnableStockPro()
	{
		return enablestockpro;
	}
	
	public void enableStockPro(boolean enablestockpro)
	{
		this.enablestockpro = enablestockpro;
	}
	
	public boolean isSlideRemove()
	{
		return slideremove;
	}
	
	public void setSlideRemove(boolean slideremove)
	{
		this.slideremove = slideremove;
	}
}
