/*
 * Price steps for a search form, each an int value with its display text. getPricesList builds a
 * fresh ascending list from 0 to 200 000, and getMinPricesList and getMaxPricesList prepend a -1
 * entry whose text comes from a Context. compareTo and equals use the value only, so list lookups
 * can match either a Price or its bare value.
 */
package fr.garmezo.objects.carclassified;

import android.content.Context;

import fr.garmezo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Price implements Comparable<Price>, Serializable {

	/**
	 * UID de la classe (sérialisation).
	 */
	private static final long serialVersionUID = 61468537002258L;

	/* Attributs */

	private String displayed;

	/**
	 * The numeric amount used by compareTo and equals; -1 marks the entry added at the head of the
	 * min and max lists.
	 */
	private int value;

	/* Méthodes */

	private Price(int value, String displayed) {
		this.displayed = displayed;
		this.value = value;
	}

	private Price(int value, int resourceid, Context context) {
		this(value, "");
		this.displayed = context.getString(resourceid);
	}

	public int compareTo(Price price) {
		// Returns the difference of the values, so 1 500 against 3 000 gives -1500 and sorting is
		// ascending; a null argument counts as smaller and gives 1.
		return price != null ? this.value - price.getValue() : 1;
	}

	/**
	 * A String matches only in its plain decimal form: a Price of 12000 equals "12000" but not "12
	 * 000". An Integer matches by value through boxing, and any other type gives false.
	 */
	public boolean equals(Object price) {
		if (price != null)
			if (price instanceof Price)
				return this.compareTo((Price) price) == 0;
			else if (price instanceof String)
				return price.equals(new Integer(this.getValue()).toString());
			else if (price instanceof Integer)
				return price.equals(this.getValue());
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

	public static final List<Price> getMinPricesList(Context context) {
		List<Price> prices = getPricesList();
		// With a null Context the list is returned without the leading -1 entry, so its indexes
		// line up with getPricesList.
		if (context != null && prices != null)
			prices.add(0, new Price(-1, R.string.recherche_price_between, context));
		return prices;
	}

	public static final List<Price> getMaxPricesList(Context context) {
		List<Price> prices = getPricesList();
		if (context != null && prices != null)
			prices.add(0, new Price(-1, R.string.recherche_and, context));
		return prices;
	}

	public static final List<Price> getPricesList() {
		// Builds a new list on each call, so prepending in the min and max builders never changes
		// another list; entries are added in ascending order of value.
		List<Price> list = new ArrayList<Price>();
		list.add(new Price(0, "0"));
		list.add(new Price(1500, "1 500"));
		list.add(new Price(3000, "3 000"));
		list.add(new Price(4500, "4 500"));
		list.add(new Price(6000, "6 000"));
		list.add(new Price(7500, "7 500"));
		list.add(new Price(9000, "9 000"));
		list.add(new Price(10500, "10 500"));
		list.add(new Price(12000, "12 000"));
		list.add(new Price(13500, "13 500"));
		list.add(new Price(15000, "15 000"));
		list.add(new Price(16500, "16 500"));
		list.add(new Price(18000, "18 000"));
		list.add(new Price(19500, "19 500"));
		list.add(new Price(21000, "21 000"));
		list.add(new Price(22500, "22 500"));
		list.add(new Price(24000, "24 000"));
		list.add(new Price(25500, "25 500"));
		list.add(new Price(27000, "27 000"));
		list.add(new Price(28500, "28 500"));
		list.add(new Price(30000, "30 000"));
		list.add(new Price(31500, "31 500"));
		list.add(new Price(33000, "33 000"));
		list.add(new Price(34500, "34 500"));
		list.add(new Price(36000, "36 000"));
		list.add(new Price(39000, "39 000"));
		list.add(new Price(40500, "40 500"));
		list.add(new Price(42000, "42 000"));
		list.add(new Price(43500, "43 500"));
		list.add(new Price(45000, "45 000"));
		list.add(new Price(46500, "46 500"));
		list.add(new Price(48000, "48 000"));
		list.add(new Price(49500, "49 500"));
		list.add(new Price(51000, "51 000"));
		list.add(new Price(52500, "52 500"));
		list.add(new Price(54000, "54 000"));
		list.add(new Price(55500, "55 500"));
		list.add(new Price(57000, "57 000"));
		list.add(new Price(58500, "58 500"));
		list.add(new Price(60000, "60 000"));
		list.add(new Price(61500, "61 500"));
		list.add(new Price(63000, "63 000"));
		list.add(new Price(64500, "64 500"));
		list.add(new Price(66000, "66 000"));
		list.add(new Price(67500, "67 500"));
		list.add(new Price(69000, "69 000"));
		list.add(new Price(70500, "70 500"));
		list.add(new Price(73500, "73 500"));
		list.add(new Price(75000, "75 000"));
		list.add(new Price(76500, "76 500"));
		list.add(new Price(78000, "78 000"));
		list.add(new Price(79500, "79 500"));
		list.add(new Price(81000, "81 000"));
		list.add(new Price(82500, "82 500"));
		list.add(new Price(84000, "84 000"));
		list.add(new Price(85500, "85 500"));
		list.add(new Price(87000, "87 000"));
		list.add(new Price(88500, "88 500"));
		list.add(new Price(90000, "90 000"));
		list.add(new Price(91500, "91 500"));
		list.add(new Price(93000, "93 000"));
		list.add(new Price(94500, "94 500"));
		list.add(new Price(96000, "96 000"));
		list.add(new Price(97500, "97 500"));
		list.add(new Price(99000, "99 000"));
		list.add(new Price(100000, "100 000"));
		list.add(new Price(150000, "150 000"));
		list.add(new Price(200000, "200 000"));
		return list;
	}
}
