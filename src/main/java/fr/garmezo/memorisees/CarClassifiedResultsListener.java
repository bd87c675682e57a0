/*
 * Reruns a saved search when its row is tapped in browse mode. The saved criteria are reused from
 * page zero, the given button is hidden, the results page is created under the criteria id, and a
 * PAIOTask built from the criteria parameters is returned to the base listener.
 */
package fr.garmezo.memorisees;

import android.view.View;
import android.widget.Button;

import fr.garmezo.listener.carclassified.ResultsButtonOnclickListener;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.task.carclassified.PAIOTask;
import fr.garmezo.view.carclassified.CCResultsPage;

public class CarClassifiedResultsListener extends ResultsButtonOnclickListener {

    private CarClassifiedCriteria cccriteria;
    private Button but;
    public CarClassifiedResultsListener(CarClassifiedContext cccontext,
            CarClassifiedCriteria cccriteria, Button but) {
        // The save id becomes the criteria id through Double.toString, so a save id of 3 gives
        // "3.0".
        super(cccontext, Double.toString(cccriteria.getSaveid()));
        this.cccriteria = cccriteria;
        this.but = but;
    }

    @Override
    public CarClassifiedCriteria createCriteria() {
        // Mutates and returns the stored object itself rather than a copy, so its page number
        // stays at 0 afterwards.
        if (cccriteria != null) {
            cccriteria.setPageNumber(0);
        }
        return cccriteria;
    }

    @Override
    public IObjectTask initPage(CarClassifiedCriteria criteria) {
        if (but != null) {
            but.setVisibility(View.GONE);
        }
        // The results page is created before the task that fills it is returned.
        CCResultsPage.createPage(getContext(), getCriteriaID());
        return new PAIOTask(getContext(), getCriteriaID(), CarClassifiedCriteria
                .createListePAParams(criteria));
    }

    @Override protected void trackPageView() {}

}
