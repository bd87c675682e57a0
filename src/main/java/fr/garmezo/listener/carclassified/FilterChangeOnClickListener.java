/*
 * Starts a fresh result list when a sort or filter changes. It copies the criteria stored under
 * the old id, resets to the first page and applies the chosen sort. It then creates the results
 * page and a PAIOTask under the new id.
 */
package fr.garmezo.listener.carclassified;

import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.ResultsSort;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.task.carclassified.PAIOTask;
import fr.garmezo.view.carclassified.CCResultsPage;

/**********************
 * Listener permettant de changer les filtres implémentant OnClickListener
 **********************/

public class FilterChangeOnClickListener extends ResultsButtonOnclickListener {

	private ResultsSort sort = null;

	private String unorderredcriteriaid = null;

	public FilterChangeOnClickListener(CarClassifiedContext context, String criteriaid, String newcriteriaid,
			ResultsSort sort) {
		super(context, newcriteriaid);
		this.sort = sort;
		unorderredcriteriaid = criteriaid;
	}

	@Override
	public CarClassifiedCriteria createCriteria() {
		// This fresh criteria is used when there is no context or nothing is stored under the old
		// id.
		CarClassifiedCriteria criteria = new CarClassifiedCriteria(Math.random());
		if (getContext() != null && getContext().getCriteria(unorderredcriteriaid) != null) {
			criteria = new CarClassifiedCriteria(getContext().getCriteria(unorderredcriteriaid));
		}

		criteria.setPageNumber(0);
		if (sort != null) {
			// Choosing the sort already in effect flips the direction; any other sort starts with
			// increase false. Choosing price twice gives false, then true.
			if (criteria.getSort() != null && sort.equals(criteria.getSort())) {
				criteria.setIncrease(! criteria.getIncrease());
			} else {
				criteria.setIncrease(false);
			}

			criteria.setSort(sort);
		}

		return criteria;
	}

	@Override
	public IObjectTask initPage(CarClassifiedCriteria criteria) {
		String params = CarClassifiedCriteria.createListePAParams(criteria);

		// The page is created under the new id before the task that loads it, and the task uses
		// the same id.
		CCResultsPage.createPage(getContext(), getCriteriaID());

		return new PAIOTask(getContext(), getCriteriaID(), params);
	}

	public String getUnorderredCriteriaID() {
		return unorderredcriteriaid;
	}

	public void setUnorderredCriteriaID(String unorderredcriteriaid) {
		this.unorderredcriteriaid = unorderredcriteriaid;
	}
}
