/*
 * Opens the edit form for one saved search when its row is tapped in edit mode. It inflates the
 * form, sets its header and puts the saved name into the title field. It initialises the form and
 * wires the submit button to MemSaveModifyListener with the form's controls. It refills the brand
 * and label spinners from the criteria response that is already loaded and hides the modify
 * button. It then pushes the form onto the activity's flipper and finally fills every control from
 * the saved criteria.
 */
package fr.garmezo.memorisees;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.garmezo.R;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.CriteresPAResponse;
import fr.garmezo.view.carclassified.CCFormPage;
import fr.garmezo.view.carclassified.CriteresPAManager;

import java.lang.ref.WeakReference;

public class ModifyMemListener implements View.OnClickListener {
    
    private ListView listview = null;
    private CarClassifiedCriteria criteria;
    private CarClassifiedContext cccontext;

    private Button button;
    public ModifyMemListener(CarClassifiedCriteria criteria, CarClassifiedContext cccontext, ListView listview, Button button) {
        this.criteria = criteria;
        this.cccontext = cccontext;
        this.listview = listview;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainview = inflater.inflate(R.layout.mem_modify, null);

        TextView title = (TextView) mainview.findViewById(R.id.text_sub_header);
        title.setText(R.string.memorisees_modify_title);

        EditText titletext = (EditText) mainview.findViewById(R.id.recherche_edit_title);
        // The saved name is both the text and the hint, so clearing the field still shows the old
        // name.
        titletext.setText(criteria.getSavename());
        titletext.setHint(criteria.getSavename());
        
        // Runs before the spinners are looked up and wired, and before fillForm at the end.
        CCFormPage.initForm(cccontext, mainview);

        final Spinner brandspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_brand);
        final Spinner modelspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_model);
        final Spinner labelspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_label);
        final Spinner energyspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_energy);
        final Spinner pricespinner1 = (Spinner) mainview.findViewById(R.id.recherche_spinner_price_begin);
        final Spinner pricespinner2 = (Spinner) mainview.findViewById(R.id.recherche_spinner_price_end);
        final Spinner kmspinner1 = (Spinner) mainview.findViewById(R.id.recherche_spinner_km_begin);
        final Spinner kmspinner2 = (Spinner) mainview.findViewById(R.id.recherche_spinner_km_end);
        final Spinner yearspinner1 = (Spinner) mainview.findViewById(R.id.recherche_spinner_year_begin);
        final Spinner yearspinner2 = (Spinner) mainview.findViewById(R.id.recherche_spinner_year_end);
        final Spinner gearspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_gear);
        final EditText edittext = (EditText) mainview
                .findViewById(R.id.recherche_edit_postalcode);
        final CheckBox photocheckbox = (CheckBox) mainview.findViewById(R.id.recherche_checkbox_photo);

        final Button validbutton = (Button) mainview
                .findViewById(R.id.recherche_button_submit);
        // The submit listener receives the original criteria, so it can replace that entry, and
        // the modify button, so it can show it again; null is passed for the guaranty spinner,
        // which this form does not look up.
        validbutton.setOnClickListener(new MemSaveModifyListener(cccontext, listview, button, criteria, titletext, brandspinner,
                modelspinner, energyspinner, pricespinner1, pricespinner2, kmspinner1, kmspinner2,
                yearspinner1, yearspinner2, gearspinner, edittext, labelspinner,
                null, photocheckbox));

        // Réutilise la réponse de critères déjà chargée pour remplir les spinners
        CriteresPAManager criterespatask = new CriteresPAManager(
                new WeakReference<Context>(cccontext.getContext()), null, brandspinner, labelspinner);
        CriteresPAResponse oldresponse = criterespatask.extractCriteresPAResponse();
        criterespatask.setCriteresPAResponse(oldresponse);
        criterespatask.updateViews();

        if (button != null) {
            // Hidden while the form is open; MemSaveModifyListener makes it visible again after
            // saving.
            button.setVisibility(View.GONE);
        }

        cccontext.getActivity().getFlipper().addView(mainview);
        // The list page stays in the flipper, so the slideBackWithRemove call in
        // MemSaveModifyListener can return to it.
        cccontext.getActivity().getFlipper().slideNextNoRemove();
        
        // Runs last, after the spinners have their lists and the form is on the flipper.
        CCFormPage.fillForm(cccontext, criteria);

    }

}
