/*
 * Energy choices for a search form, each pairing a code with a string resource ID and the text
 * resolved from it. getEnginesList builds the fixed list from a Context, copies go through the
 * copy constructor, and equality compares codes only.
 */
package fr.garmezo.objects.carclassified;

import android.content.Context;

import fr.garmezo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Energy implements Serializable, Cloneable {

	/**
	 * UID de la classe (sérialisation).
	 */
	private static final long serialVersionUID = 5069979411555942856L;

	/* Attributs */

	private String code;

	private int resourceid;

	private String resource;

	/* Méthodes */

	private Energy(String code, int resourceid) {
		this.code = code;
		this.resourceid = resourceid;
	}

	private Energy(String code, int resourceid, String resource) {
		this(code, resourceid);
		this.resource = resource;
	}

	private Energy(String code, int resourceid, Context context) {
		// Resolves the label once here, so toString later returns this stored text rather than
		// reading the resource again.
		this(code, resourceid, context.getString(resourceid));
	}

	public Energy(Energy energy) {
		this(energy.code, energy.resourceid, energy.resource);
	}

	public Energy clone() {
		return new Energy(this);
	}

	public boolean equals(Object energy) {
		// False when either code is null; the resource ID and label play no part, so two entries
		// with the same code are equal whatever their labels.
		return energy != null && energy instanceof Energy && ((Energy) energy).code != null && this.code != null ? ((Energy) energy).code.equals(this.code) : false;
	}

	public String toString() {
		return this.resource;
	}

	/* Greffeurs & Accesseurs */

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getResourceID() {
		return resourceid;
	}

	public void setResourceID(int resourceid) {
		this.resourceid = resourceid;
	}

	/* Statiques */

	public static final List<Energy> getEnginesList(Context context) {
		List<Energy> list = new ArrayList<Energy>();
		if (context != null) {
			// This first entry carries an empty code rather than null, so it still takes part in
			// equals.
			list.add(new Energy("", R.string.recherche_energy, context));
			list.add(new Energy("Essence", R.string.recherche_energy_gasoline, context));
			list.add(new Energy("Diesel", R.string.recherche_energy_diesel, context));
			list.add(new Energy("GPL", R.string.recherche_energy_gpl, context));
			list.add(new Energy("Electrique", R.string.recherche_energy_electric, context));
			list.add(new Energy("Hybrid", R.string.recherche_energy_hybrid, context));
		}
		return list;
	}
}
