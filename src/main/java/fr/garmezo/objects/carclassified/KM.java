/*
 * Mileage steps for a search form, each an int value with its display text. getKMsList builds a
 * fresh list from 0 to 200 000 in steps of 10 000, and the min and max variants prepend a -1 entry
 * labelled from a Context. Comparison and equality use the value alone.
 */
package fr.garmezo.objects.carclassified;

import android.content.Context;

import fr.garmezo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KM implements Comparable<KM>, Serializable {

	/**
	 * UID de la classe (sérialisation).
	 */
	private static final long serialVersionUID = 107206309297992L;

	/* Attributs */

	private String displayed;

	private int value;

	/* Méthodes */

	private KM(int value, String displayed) {
		this.displayed = displayed;
		this.value = value;
	}

	private KM(int value, int resourceid, Context context) {
		this(value, "");
		this.displayed = context.getString(resourceid);
	}

	public int compareTo(KM km) {
		// Returns the difference of the two values, so 10 000 against 30 000 gives -20000; any KM
		// counts as greater than null.
		return km != null ? this.value - km.getValue() : 1;
	}

	/**
	 * Also matches a String or an Integer: a KM of 50000 equals "50000" and Integer 50000, but not
	 * "50 000", its display text.
	 */
	public boolean equals(Object km) {
		if (km != null)
			if (km instanceof KM)
				return this.compareTo((KM) km) == 0;
			else if (km instanceof String)
				return km.equals(new Integer(this.getValue()).toString());
			else if (km instanceof Integer)
				return km.equals(this.getValue());
		return false;
	}

	public String toString() {
		return this.displayed;
	}

	/* Greffeurs & Accesseurs */

	public String getDisplayed() {
		return displayed;
	}

	public void setDisplayed(String displayed) {
		this.displayed = displayed;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/* Statiques */

	public static final List<KM> getMinKMsList(Context context) {
		List<KM> kms = getKMsList();
		if (context != null && kms != null)
			kms.add(0, new KM(-1, R.string.recherche_km_between, context));
		return kms;
	}

	public static final List<KM> getMaxKMsList(Context context) {
		List<KM> kms = getKMsList();
		if (context != null && kms != null)
			kms.add(0, new KM(-1, R.string.recherche_and, context));
		return kms;
	}

	/**
	 * Each call builds a new list, so the insertions above never affect another caller's list.
	 */
	public static final List<KM> getKMsList() {
		List<KM> list = new ArrayList<KM>();
		list.add(new KM(0, "0"));
		list.add(new KM(10000, "10 000"));
		list.add(new KM(20000, "20 000"));
		list.add(new KM(30000, "30 000"));
		list.add(new KM(40000, "40 000"));
		list.add(new KM(50000, "50 000"));
		list.add(new KM(60000, "60 000"));
		list.add(new KM(70000, "70 000"));
		list.add(new KM(80000, "80 000"));
		list.add(new KM(90000, "90 000"));
		list.add(new KM(100000, "100 000"));
		list.add(new KM(110000, "110 000"));
		list.add(new KM(120000, "120 000"));
		list.add(new KM(130000, "130 000"));
		list.add(new KM(140000, "140 000"));
		list.add(new KM(150000, "150 000"));
		list.add(new KM(160000, "160 000"));
		list.add(new KM(170000, "170 000"));
		list.add(new KM(180000, "180 000"));
		list.add(new KM(190000, "190 000"));
		list.add(new KM(200000, "200 000"));
		return list;
	}
}
