/*
 * Single accessor for an element's Calendar date; Item implements it for its subclasses.
 */
package fr.garmezo.objects.editorial;

import java.util.Calendar;

public interface IElementMiseEnLigne {
	public Calendar getDateMiseEnLigne();
}
