/*
 * Model-year choices for a search form, covering the last twenty years up to the current one, each
 * an int value with its display text. The min and max builders prepend a -1 entry labelled from a
 * Context, and helpers extract the int values and find an entry's position by value.
 */
package fr.garmezo.objects.carclassified;

import android.content.Context;

import fr.garmezo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class Year implements Comparable<Year>, Serializable {

	/**
	 * UID de la classe (sérialisation).
	 */
	private static final long serialVersionUID = 798254263518911L;

	/* Attributs */

	private String displayed;

	private int value;

	/* Méthodes */

	private Year(int value, String displayed) {
		this.displayed = displayed;
		this.value = value;
	}

	private Year(int value, int resourceid, Context context) {
		this(value, "");
		this.displayed = context.getString(resourceid);
	}

	public int compareTo(Year year) {
		return year != null ? this.value - year.getValue() : 1;
	}

	public boolean equals(Object year) {
		if (year != null)
			if (year instanceof Year)
				return this.compareTo((Year) year) == 0;
			else if (year instanceof String)
				return year.equals(new Integer(this.getValue()).toString());
			else if (year instanceof Integer)
				return year.equals(this.getValue());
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

	public static final List<Year> getMinYearsList(Context context) {
		return getMinYearsList(getYearsList(), context);
	}

	/**
	 * Inserts into the given list itself and returns it, not a copy; a null Context or list leaves
	 * it untouched.
	 */
	public static final List<Year> getMinYearsList(List<Year> years, Context context) {
		if (context != null && years != null)
			years.add(0, new Year(-1, R.string.recherche_year_between, context));
		return years;
	}

	public static final List<Year> getMaxYearsList(Context context) {
		return getMaxYearsList(getYearsList(), context);
	}

	public static final List<Year> getMaxYearsList(List<Year> years, Context context) {
		if (context != null && years != null)
			years.add(0, new Year(-1, R.string.recherche_and, context));
		return years;
	}

	public static final List<Year> getYearsList() {
		// Read from the device clock on each call, so the range follows the current calendar year.
		int currentyear = GregorianCalendar.getInstance().get(GregorianCalendar.YEAR), year;
		List<Year> years = new ArrayList<Year>();

		// Inclusive at both ends, so the list holds 21 years in ascending order, from twenty years
		// back up to the current year.
		for (year = currentyear - 20; year <= currentyear; year++)
			years.add(new Year(year, Integer.toString(year)));
		return years;
	}

	/**
	 * Returns an empty list for null input, never null.
	 */
	public static final List<Integer> getYearValuesList(List<Year> list) {
		List<Integer> years = new ArrayList<Integer>();
		if (list != null) {
			for (Year year : list)
				years.add(year.getValue());
			return years;
		}
		return years;
	}

	/**
	 * Matches by identity or by equal value and keeps scanning, so with duplicates the last
	 * matching index is returned; gives -1 when nothing matches or either argument is null.
	 */
	public static final int indexOf(List<Year> list, Year year) {
		int index = -1, i;
		if (list != null && year != null) {
			for (i = 0; i < list.size(); i++)
				if (year == list.get(i) || year.compareTo(list.get(i)) == 0)
					index = i;
			return index;
		}
		return index;
	}
}
