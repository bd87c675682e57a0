/*
 * Wraps a single DetailsBid and delegates toString to it, falling back to Object's default text
 * when the bid is null.
 */
package fr.garmezo.objects.carclassified;

import java.io.Serializable;

public class DetailsResponse implements Serializable {

	/**
	 * UID de la classe (sérialisation).
	 */
	private static final long serialVersionUID = 3884870053325L;

	/* Attributs */

	private DetailsBid bid;

	/* Méthodes */

	public DetailsResponse() {
	}

	public DetailsResponse(DetailsBid bid) {
		this.bid = bid;
	}

	public String toString() {
		return this.bid != null ? this.bid.toString() : super.toString();
	}

	/* Greffeurs & Accesseurs */

	public DetailsBid getBid() {
		return bid;
	}

	public void setBid(DetailsBid bid) {
		this.bid = bid;
	}
}
