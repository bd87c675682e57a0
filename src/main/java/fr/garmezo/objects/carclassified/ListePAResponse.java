package fr.garmezo.objects.carclassified;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * nbannonces is stored as given and is not derived from the size of annonces.
 */
public class ListePAResponse implements Serializable {

	/**
	 * UID de la classe (sérialisation).
	 */
	private static final long serialVersionUID = 6561388138664L;

	/* Attributs */

	private int nbannonces;

	private List<Bid> annonces;

	/* Méthodes */

	public ListePAResponse(int nbannonces) {
		this.nbannonces = nbannonces;
		this.annonces = new ArrayList<Bid>();
	}

	/**
	 * Null bids are skipped. The list is recreated if setAnnonces(null) cleared it.
	 */
	public void addAnnonces(Bid annonce) {
		if (this.annonces == null)
			this.annonces = new ArrayList<Bid>();
		if (annonce != null)
			this.annonces.add(annonce);
	}

	/**
	 * The count line comes first, then one line per bid. An empty or null list prints only the
	 * count.
	 */
	public String toString() {
		StringBuilder string = new StringBuilder();
		string.append("Nombre d'annonces : " + this.nbannonces);
		if (this.annonces != null)
			for (Bid annonce : this.annonces)
				string.append("\n" + annonce.toString());
		return string.toString();
	}

	/* Greffeurs & Accesseurs */

	public int getNBAnnonces() {
		return nbannonces;
	}

	public void setNBAnnonces(int nbannonces) {
		this.nbannonces = nbannonces;
	}

	public List<Bid> getAnnonces() {
		return annonces;
	}

	public void setAnnonces(List<Bid> annonces) {
		this.annonces = annonces;
	}
}
