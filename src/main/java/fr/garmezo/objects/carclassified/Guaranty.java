/*
 * Yes/no guarantee choices for a search form, each holding a Boolean value, a string resource ID
 * and its label. getGuarantiesList builds the list, and toString shows the label.
 */
package fr.garmezo.objects.carclassified;

import android.content.Context;

import fr.garmezo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Guaranty implements Serializable, Cloneable {

	/**
	 * UID de la classe (sérialisation).
	 */
	private static final long serialVersionUID = 4172814775711211L;

	/* Attributs */

	private Boolean value;

	private int resourceid;

	private String resource;

	/* Méthodes */

	private Guaranty(Boolean code, int resourceid) {
		this.value = code;
		this.resourceid = resourceid;
	}

	private Guaranty(Boolean code, int resourceid, String resource) {
		this(code, resourceid);
		this.resource = resource;
	}

	private Guaranty(Boolean code, int resourceid, Context context) {
		this(code, resourceid);
		this.resource = context.getString(resourceid);
	}

	public Guaranty(Guaranty item) {
		this(item.value, item.resourceid, item.resource);
	}

	public Guaranty clone() {
		return new Guaranty(this);
	}

	public String toString() {
		return this.resource;
	}

	/* Greffeurs & Accesseurs */

	public Boolean getValue() {
		return value;
	}

	public void setValue(Boolean code) {
		this.value = code;
	}

	public int getResourceID() {
		return resourceid;
	}

	public void setResourceID(int resourceid) {
		this.resourceid = resourceid;
	}

	/* Statiques */

	public static final List<Guaranty> getGuarantiesList(Context context) {
		List<Guaranty> list = new ArrayList<Guaranty>();
		// Added before the Context check, so the list always holds at least this entry, with a
		// null value, resource ID 0 and an empty label.
		list.add(new Guaranty(null, 0, ""));
		// Without a Context only that entry is returned; with one, the true and false entries
		// follow it in that order.
		if (context != null) {
			list.add(new Guaranty(true, R.string.recherche_guaranty_yes, context));
			list.add(new Guaranty(false, R.string.recherche_guaranty_no, context));
		}
		return list;
	}
}
