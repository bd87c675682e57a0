/*
 * Submit handler for the form that edits a saved search. The base listener builds criteria from
 * the form's spinners, fields and checkbox; this class adds the typed title as the saved name.
 * createInstance supplies a fresh criteria object carrying the original save id. initPage swaps
 * the old entry for the new one in MemoriseeDOI, rebuilds the list in edit mode, slides back off
 * the form and shows the modify button again. It returns null instead of a search task.
 */
package fr.garmezo.memorisees;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import fr.garmezo.R;
import fr.garmezo.listener.carclassified.PAOnClickListener;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.task.IObjectTask;

public class MemSaveModifyListener extends PAOnClickListener {
    
    private EditText titlename;
    private ListView listview;
    private CarClassifiedCriteria criteria;

    private Button modifybutton;
    public MemSaveModifyListener(CarClassifiedContext context, ListView listview, Button modifybutton, CarClassifiedCriteria criteria,
            EditText edittext, Spinner brandspinner, Spinner modelspinner, Spinner energyspinner, Spinner minpricespinner,
            Spinner maxpricespinner, Spinner minkmspinner, Spinner maxkmspinner, Spinner minyearspinner,
            Spinner maxyearspinner, Spinner gearspinner, EditText location, Spinner labelspinner,
            Spinner guarantyspinner, CheckBox withphoto) {
        // The save id, in its Double.toString form, serves as the criteria id.
        super(context, Double.toString(criteria.getSaveid()), brandspinner, modelspinner, energyspinner, minpricespinner, maxpricespinner, minkmspinner,
                maxkmspinner, minyearspinner, maxyearspinner, gearspinner, location, labelspinner, guarantyspinner, withphoto);
        this.criteria = criteria;
        titlename = edittext;
        this.listview = listview;
        this.modifybutton = modifybutton;
    }
    
    @Override
    public CarClassifiedCriteria createCriteria() {
        CarClassifiedCriteria newcriteria = super.createCriteria();
        // An empty title is still set here; MemoriseeDOI.addCarClassifiedCriteria later turns an
        // empty name into "Default".
        if (titlename != null && titlename.getText().toString() != null) {
            newcriteria.setSavename(titlename.getText().toString());
        }
        return newcriteria;
    }

    @Override
    public IObjectTask initPage(CarClassifiedCriteria criteria) {
        // If any of these is missing, the store and the list are left unchanged.
        if (getContext() != null && criteria != null && getContext().getActivity() != null && getContext().getActivity().getFlipper() != null) {
            MemoriseeDOI mem = MemoriseeDOI.getInstance();
            // Removal matches the original object by equals; the edited entry is then appended, so
            // it moves to the end of the list.
            mem.removeCarClassifiedCriteria(this.criteria);
            mem.addCarClassifiedCriteria(criteria);
            if (listview != null) {
                ListMemAdapter adapter = new ListMemAdapter(getContext().getActivity(), R.layout.mem_item, mem.getSaveListCarClassifiedCriteria(), listview, getContext(), modifybutton);
                // The rebuilt list stays in edit mode, so the user returns to the same state they
                // left.
                adapter.setModify(true);
                listview.setAdapter(adapter);
                listview.invalidate();
                listview.invalidateViews();
            }
            getContext().getActivity().getFlipper().slideBackWithRemove();
            // Reverses the hiding done by ModifyMemListener before the form opened.
            modifybutton.setVisibility(View.VISIBLE);
        }
        return null;
    }

    @Override
    public CarClassifiedCriteria createInstance() {
        // Only the save id carries over; every other value comes from the form.
        return new CarClassifiedCriteria(criteria.getSaveid());
    }

    @Override protected void trackPageView() {}

}
