/*
 * Shows a page for saving a search criteria under a name. It looks up the criteria by ID in the
 * shared context, pushes a new page onto the activity's flipper and pre-fills a title field. It
 * then wires the submit button to a MemoriseOnClickListener that gets the context, the criteria
 * ID, the field and the flipper. Nothing happens when the context, its activity or flipper, the ID
 * or the matching criteria is missing.
 */
package fr.garmezo.view.carclassified;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fr.garmezo.CarClassifiedActivity;
import fr.garmezo.R;
import fr.garmezo.listener.carclassified.MemoriseOnClickListener;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.utils.AWViewFlipper;

public class CCMemorisePage {

	
	public static final void createPage (CarClassifiedContext cccontext, String criteriaid) {
		if (cccontext == null || cccontext.getActivity() == null || cccontext.getActivity().getFlipper() == null || criteriaid == null || cccontext.getCriteria(criteriaid) == null)
			return;
		
		// The four toolbar buttons are looked up on the activity itself, not in the new page, and
		// are hidden only when the activity is a CarClassifiedActivity.
		if (cccontext.getActivity() instanceof CarClassifiedActivity) {
			Activity activity = cccontext.getActivity();
			Button memobutton = (Button) activity.findViewById(R.id.recherche_button_memorise);
			Button bookmarkbutton = (Button) activity.findViewById(R.id.recherche_button_favori);
			Button prevbutton = (Button) activity.findViewById(R.id.recherche_button_precedent);
			Button nextbutton = (Button) activity.findViewById(R.id.recherche_button_suivant);
			
			memobutton.setVisibility(View.GONE);
			bookmarkbutton.setVisibility(View.GONE);
			prevbutton.setVisibility(View.GONE);
			nextbutton.setVisibility(View.GONE);
		}
		
		CarClassifiedCriteria criteria = cccontext.getCriteria(criteriaid);
		AWViewFlipper flipper = cccontext.getActivity().getFlipper();
		
		LayoutInflater inflater = (LayoutInflater)cccontext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainview = inflater.inflate(R.layout.recherche_memorise, null);
		
		flipper.addView(mainview);
		flipper.slideNextNoRemove();
		
		((TextView) mainview.findViewById(R.id.text_sub_header)).setText(R.string.recherche_memorise_title);
		
		// Builds the name from brand, then model, then label, joined with " - ". Each part is
		// added only when its ID is non-null and non-empty. For example, a brand and a model with
		// no label give "<brand> - <model>".
		String defaultname = "";
		if (criteria.getBrand() != null && criteria.getBrand().getID() != null && !criteria.getBrand().getID().equals("")) {
			defaultname = defaultname + (defaultname.equals("") ? "" : " - ") + criteria.getBrand().getName();
		}
		if (criteria.getModel() != null && criteria.getModel().getID() != null && !criteria.getModel().getID().equals("")) {
			defaultname = defaultname + (defaultname.equals("") ? "" : " - ") + criteria.getModel().getName();
		}
		if (criteria.getLabel() != null && criteria.getLabel().getID() != null && !criteria.getLabel().getID().equals("")) {
			defaultname = defaultname + (defaultname.equals("") ? "" : " - ") + criteria.getLabel().getName();
		}
		
		// A name shorter than two characters is replaced by the localized default name; this
		// includes the empty string left when none of the three parts is set.
		if (defaultname.length() < 2)
			defaultname = cccontext.getContext().getText(R.string.recherche_memorise_defaultname).toString();
		
		EditText edittext = (EditText) mainview.findViewById(R.id.recherche_edit_title);
		edittext.setText(defaultname);
		// The same text is set as both content and hint, so clearing the field still shows the
		// proposed name.
		edittext.setHint(defaultname);
		
		Button validbutton = (Button) mainview.findViewById(R.id.recherche_button_submit);
		validbutton.setOnClickListener(new MemoriseOnClickListener(cccontext,criteriaid, edittext, cccontext.getActivity().getFlipper()));
	}
}
