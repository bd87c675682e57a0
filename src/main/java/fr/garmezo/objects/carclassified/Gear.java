/*
 * Transmission choices for a search form, each holding a value, a string resource ID and the
 * resolved text. getGearsList builds the fixed list from a Context, and toString shows that text.
 */
package fr.garmezo.objects.carclassified;

import android.content.Context;

import fr.garmezo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Gear implements Serializable, Cloneable {

	/**
	 * UID de la classe (sérialisation).
	 */
	private static final long serialVersionUID = 36881123260797L;

	/* Attributs */

	private String value;

	private int resourceid;

	private String resource;

	/* Méthodes */

	private Gear(String code, int resourceid) {
		this.value = code;
		this.resourceid = resourceid;
	}

	private Gear(String code, int resourceid, String resource) {
		this(code, resourceid);
		this.resource = resource;
	}

	private Gear(String code, int resourceid, Context context) {
		this(code, resourceid);
		this.resource = context.getString(resourceid);
	}

	public Gear(Gear gear) {
		this(gear.value, gear.resourceid, gear.resource);
	}

	public boolean equals(Object gear) {
		// A Gear with a null value equals nothing, not even itself, so the first entry of
		// getGearsList never matches any Gear.
		return this.value != null && gear instanceof Gear && gear != null && ((Gear) gear).value != null ? this.value.equals(((Gear) gear).value) : false;
	}

	public Gear clone() {
		return new Gear(this);
	}

	public String toString() {
		return this.resource;
	}

	/* Greffeurs & Accesseurs */

	public String getValue() {
		return value;
	}

	public void setValue(String code) {
		this.value = code;
	}

	public int getResourceID() {
		return resourceid;
	}

	public void setResourceID(int resourceid) {
		this.resourceid = resourceid;
	}

	/* Statiques */

	public static final List<Gear> getGearsList(Context context) {
		List<Gear> list = new ArrayList<Gear>();
		// With a null Context the list is empty, since every entry needs it to resolve its label.
		if (context != null) {
			list.add(new Gear(null, R.string.recherche_gear, context));
			list.add(new Gear("automatique", R.string.recherche_gear_automatic, context));
			list.add(new Gear("manuel", R.string.recherche_gear_manual, context));
		}
		return list;
	}
}
