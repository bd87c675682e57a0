/*
 * Keeps the latest search-criteria response, shows it in a count text and in brand and label
 * spinners, and saves or restores it in a file. The response and views are held through soft
 * references and the context through a weak one, so any of them may later read as null, and each
 * method checks the getters before use. setCriteresPAResponse accepts only valid responses and
 * updateViews reads the stored one. saveCriteresPAResponse with no argument writes it to the fixed
 * file name that extractCriteresPAResponse reads back.
 */
package fr.garmezo.view.carclassified;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import fr.garmezo.R;
import fr.garmezo._321AutoApplication;
import fr.garmezo.objects.carclassified.Brand;
import fr.garmezo.objects.carclassified.CriteresPAResponse;
import fr.garmezo.objects.carclassified.Label;
import fr.garmezo.utils.FileUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CriteresPAManager {
	private SoftReference<CriteresPAResponse> criterespa;
	private SoftReference<TextView> textview;
	
	private SoftReference<Spinner> brandspinner;
	private SoftReference<Spinner> labelspinner;
	
	private WeakReference<Context> context;

	// Configuration des donnees par defaut:
	private static final String DEFAULT_FILENAME = "criterespa.save";
	
	/**
	 * The context reference is kept as given; each of the three views is wrapped in a new soft
	 * reference.
	 */
	public CriteresPAManager(WeakReference<Context> context, TextView todaytext, Spinner brandspinner, Spinner labelspinner) {
		this.context = context;
		this.textview = new SoftReference<TextView>(todaytext);
		this.brandspinner = new SoftReference<Spinner>(brandspinner);
		this.labelspinner = new SoftReference<Spinner>(labelspinner);
	}
	
	public void updateViews() {
		if (getCriteresPAResponse() != null) {
			CriteresPAResponse response = getCriteresPAResponse();
			if (getTextView() != null) {
				NumberFormat format = NumberFormat.getInstance(Locale.FRANCE);
				format.setGroupingUsed(true);
				
				// The count is written with French grouping and one space on each side, for
				// example " 12 345 ".
				getTextView().setText(" " + format.format(response.getNBAnnonces()) + " ");
			}
			
			if (getBrandSpinner() != null && getContext() != null) {
				List<Brand> brands = response.getSortedBrands();
				
				if (brands != null) {
					// A placeholder with a null ID is inserted at position 0 so the spinner's
					// first row is the prompt text. The list is a sorted copy, so the response's
					// own list stays without it.
					brands.add(0, new Brand(null, getContext().getString(R.string.recherche_brand)));
					// Each adapter uses the standard spinner item and dropdown layouts, with the
					// placeholder at position 0.
					ArrayAdapter<Brand> brandadapter = new ArrayAdapter<Brand>(getContext(), android.R.layout.simple_spinner_item, brands);
					brandadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					getBrandSpinner().setAdapter(brandadapter);
				}
			}
			
			if (getLabelSpinner() != null && getContext() != null) {
				List<Label> labels = response.getLabels();
				
				if (labels != null) {
					// Same placeholder scheme as for brands, in a copy of the response's list.
					labels = new ArrayList<Label>(labels);
					labels.add(0, new Label(null, getContext().getString(R.string.recherche_label)));
					ArrayAdapter<Label> labelsadapter = new ArrayAdapter<Label>(getContext(), android.R.layout.simple_spinner_item, labels);
					labelsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					getLabelSpinner().setAdapter(labelsadapter);
				}
			}
		}
	}
	
	
	public void saveCriteresPAResponse() {
		saveCriteresPAResponse(getCriteresPAResponse());
	}
	
	public void saveCriteresPAResponse(CriteresPAResponse response) {
		// Only a valid response is written, and only while the context is still reachable, even
		// though the file is written through the application object.
		if (getContext() != null  && response != null && response.isValid()) {
			FileUtils saver = new FileUtils(_321AutoApplication.getApplication());
			saver.objectToFile(DEFAULT_FILENAME, response);
		}
	}
	
	public CriteresPAResponse extractCriteresPAResponse() {
		CriteresPAResponse response = null;
		
		if (getContext() != null) {
			FileUtils extractor = new FileUtils(_321AutoApplication.getApplication());
			try {
				// A file holding another type raises a ClassCastException. The file is then
				// deleted so later reads do not fail on it again, and null is returned.
				response = (CriteresPAResponse) extractor.FiletoObject(DEFAULT_FILENAME);
			} catch (ClassCastException e) {
				extractor.delete(DEFAULT_FILENAME);
				return null;
			}
		}
		
		// Stays null when the context is gone.
		return response;
	}
	

	//// GETTER + SETTER
	public CriteresPAResponse getCriteresPAResponse() {
		return criterespa == null ? null : criterespa.get();
	}

	public void setCriteresPAResponse(CriteresPAResponse criterespa) {
		// A null or invalid response is ignored and the earlier one is kept.
		if (criterespa != null && criterespa.isValid())
			this.criterespa = new SoftReference<CriteresPAResponse>(criterespa);
	}

	public Context getContext() {
		return context == null ? null : context.get();
	}

	public TextView getTextView() {
		return textview == null ? null : textview.get();
	}

	public Spinner getBrandSpinner() {
		return brandspinner == null ? null : brandspinner.get();
	}

	public Spinner getLabelSpinner() {
		return labelspinner == null ? null : labelspinner.get();
	}
}
