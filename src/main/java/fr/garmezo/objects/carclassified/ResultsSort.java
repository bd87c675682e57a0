/*
 * Sort orders for results, each holding the string code returned by getValue.
 */
package fr.garmezo.objects.carclassified;

public enum ResultsSort {

	DEFAULT("defaut"), KM("km"), YEAR("annee"), PRICE("prix"), LACATION("dept");

	/* Attributs */

	private String value;

	/* Méthodes */

	ResultsSort(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
