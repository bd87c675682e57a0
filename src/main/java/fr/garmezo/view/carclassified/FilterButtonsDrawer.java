/*
 * Shows which of the year, price and kilometre sort buttons is active, and in which direction, by
 * swapping their background drawables.
 */
package fr.garmezo.view.carclassified;

import android.widget.Button;

import fr.garmezo.R;
import fr.garmezo.objects.carclassified.ResultsSort;

public class FilterButtonsDrawer {
	private Button yearbutton, kmbutton, pricebutton;
	
	/**
	 * Parameters come in year, price, km order, not in the order the fields are declared.
	 */
	public FilterButtonsDrawer(Button yearbutton, Button pricebutton, Button kmbutton) {
		this.yearbutton = yearbutton;
		this.kmbutton = kmbutton;
		this.pricebutton = pricebutton;
	}
	
	/**
	 * Resets all three buttons to default, then gives only the button matching sorttype its up or
	 * down drawable. A null or other sort leaves all three at default, and any null button makes
	 * the call do nothing.
	 */
	public void refresh(ResultsSort sorttype, boolean up) {
		if (yearbutton == null || kmbutton == null || pricebutton == null)
			return;
		
		yearbutton.setBackgroundResource(R.drawable.recherche_button_filter_year_default);
		pricebutton.setBackgroundResource(R.drawable.recherche_button_filter_price_default);
		kmbutton.setBackgroundResource(R.drawable.recherche_button_filter_km_default);
		
		
		if (sorttype != null) {
			if (sorttype.equals(ResultsSort.YEAR)) {
				if (up)
					yearbutton.setBackgroundResource(R.drawable.recherche_button_filter_year_up);
				else
					yearbutton.setBackgroundResource(R.drawable.recherche_button_filter_year_down);
			}
			else if (sorttype.equals(ResultsSort.PRICE)) {
				if (up)
					pricebutton.setBackgroundResource(R.drawable.recherche_button_filter_price_up);
				else
					pricebutton.setBackgroundResource(R.drawable.recherche_button_filter_price_down);
			}
			else if (sorttype.equals(ResultsSort.KM)) {
				if (up)
					kmbutton.setBackgroundResource(R.drawable.recherche_button_filter_km_up);
				else
					kmbutton.setBackgroundResource(R.drawable.recherche_button_filter_km_down);
			}
		}
	}
}
