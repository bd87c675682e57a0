/*
 * Lists a professional seller's stock. The criteria filter on the seller ID taken from a listing's
 * details and copy its email, phone, name and address when present. The stocks page and
 * StocksIOTask are created through the base class's click flow.
 */
package fr.garmezo.listener.carclassified;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.DetailsBid;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.task.carclassified.StocksIOTask;
import fr.garmezo.view.carclassified.CCStocksPage;

public class SeeProStockOnClickListener extends ResultsButtonOnclickListener {
	private DetailsBid bid;
	
	public SeeProStockOnClickListener(CarClassifiedContext context, String criteriaid, DetailsBid bid) {
		super (context, criteriaid);
		this.bid = bid;
	}

	@Override
	public CarClassifiedCriteria createCriteria() {
		// Starts at page 0. With no bid or no seller ID, the criteria carry no seller filter and
		// no contact fields.
		CarClassifiedCriteria criteria = new CarClassifiedCriteria(Math.random());
		criteria.setPageNumber(0);
		if (bid!=null&&bid.getSellerID()!=null)
		{
			criteria.setVendorID(bid.getSellerID());
			if (bid.getEmail()!=null)
			{
				criteria.setEmail(bid.getEmail());
			}
			if (bid.getPhoneNumber()!=null)
			{
				criteria.setPhoneNumber(bid.getPhoneNumber());		
			}
			if (bid.getSellerName()!=null)
			{
				criteria.setVendorName(bid.getSellerName());
			}
			if (bid.getSellerAddress()!=null)
			{
				criteria.setAddress(bid.getSellerAddress());
		    }
		}
		return criteria;
	}
	
	@Override
	public IObjectTask initPage (CarClassifiedCriteria criteria){
		// The ads-list parameter builder is reused; only the page and task types differ from
		// PAOnClickListener.
		String params = CarClassifiedCriteria.createListePAParams(criteria);
		CCStocksPage.createPage(this.getContext(), this.getCriteriaID()) ;
		return new StocksIOTask(this.getContext(), this.getCriteriaID(),params);
	}

	@Override
	protected void trackPageView() {
		GoogleAnalyticsTracker.getInstance().trackPageView("/StockProfessionnel");
	}

}
