/*
 * Refills the model spinner with the sorted models of the brand picked in the brand spinner,
 * headed by a placeholder entry, and tries to keep the model that was selected before.
 */
package fr.garmezo.listener.carclassified;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fr.garmezo.R;
import fr.garmezo.objects.carclassified.Brand;
import fr.garmezo.objects.carclassified.Model;

import java.util.List;

/**********************
 * Listener alimentant les modeles en fonction de la marque choisie implémentant OnItemSelectedListener
 **********************/

public class BrandsOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	private Context context = null;
	private Spinner modelspinner = null;

	public BrandsOnItemSelectedListener(Context context, Spinner modelspinner) {
		super();
		this.context = context;
		this.modelspinner = modelspinner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		Brand selectedbrand = (Brand) parent.getItemAtPosition(pos);

		if (modelspinner != null && selectedbrand != null && selectedbrand.getModels() != null) {
			// Read before the adapter is replaced below, so the earlier choice can be looked up in
			// the new list.
			Object selected = modelspinner.getSelectedItem();

			List<Model> models = selectedbrand.getSortedModels();

			if (models != null) {
				// The placeholder has an empty id and sits at index 0. This inserts into the list
				// that getSortedModels returned, so that list must accept additions.
				models.add(0, new Model("", context.getString(R.string.recherche_model)));

				ArrayAdapter<Model> modelsadapter =
						new ArrayAdapter<Model>(context, android.R.layout.simple_spinner_item, models);
				modelsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				modelspinner.setAdapter(modelsadapter);

				if (selected != null && selected instanceof Model) {
					int position = -1;

					for (int i = 0; i < modelsadapter.getCount(); i++) {
						Model object = modelsadapter.getItem(i);
						if (object != null && object.equals(selected)) {
							position = i;
							break;
						}
					}

					// Index 0 is the placeholder and -1 means not found, so in both cases the
					// spinner keeps its default. A match at index 3 is reselected; matching relies
					// on Model.equals.
					if (position > 0) {
						modelspinner.setSelection(position);
					}
				}

			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
