/*
 * Reapplies a filter or sort change on a professional seller's stock list. It inherits the rest of
 * its behaviour from FilterChangeOnClickListener and overrides only initPage, to create the stocks
 * page and a StocksIOTask.
 */
package fr.garmezo.listener.carclassified;

import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.ResultsSort;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.task.carclassified.StocksIOTask;
import fr.garmezo.view.carclassified.CCStocksPage;

public class StockFilterChangeOnClickListener extends FilterChangeOnClickListener {

	public StockFilterChangeOnClickListener(CarClassifiedContext context,
			String criteriaid, String newcriteriaid, ResultsSort sort) {
		super(context, criteriaid, newcriteriaid, sort);
	}

	@Override
	public IObjectTask initPage (CarClassifiedCriteria criteria){
		// Built from the criteria it receives; the page and the task are keyed by getCriteriaID.
		String params = CarClassifiedCriteria.createListePAParams(criteria);
		CCStocksPage.createPage(this.getContext(), this.getCriteriaID()) ;
		return new StocksIOTask(this.getContext(), this.getCriteriaID(),params);
	}
}
