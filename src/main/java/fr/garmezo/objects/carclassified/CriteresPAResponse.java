/*
 * Holds the result of a criteria query: an announcement count, label and brand lists and a date,
 * with helpers to find one brand's models and to sort the brands. Both lists start empty, so
 * isValid stays false until the count is positive and at least one label and one brand are
 * present.
 */
package fr.garmezo.objects.carclassified;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class CriteresPAResponse implements Serializable {

	/**
	 * UID de la classe (sérialisation).
	 */
	private static final long serialVersionUID = 414811496953750L;

	/* Attributs */

	private int nbannonces;

	private List<Label> labels;

	private List<Brand> brands;

	private Date fluxdate;

	/* Méthodes */

	public CriteresPAResponse(int nbannonces) {
		this.nbannonces = nbannonces;
		this.labels = new ArrayList<Label>();
		this.brands = new ArrayList<Brand>();
	}

	public boolean isValid() {
		return this.nbannonces > 0 && this.labels != null && this.brands != null && this.labels.size() != 0 && this.brands.size() != 0;
	}

	public void addLabel(Label label) {
		if (this.labels == null)
			this.labels = new ArrayList<Label>();
		if (label != null)
			this.labels.add(label);
	}

	public void addBrand(Brand brand) {
		if (this.brands == null)
			this.brands = new ArrayList<Brand>();
		if (brand != null)
			this.brands.add(brand);
	}

	/**
	 * Returns the models of the first brand whose ID equals marqueid, or null when nothing
	 * matches, there are no brands or marqueid is null.
	 */
	public List<Model> getModels(String marqueid) {
		if (this.brands != null && this.brands.size() > 0 && marqueid != null)
			for (Brand brand : this.brands)
				if (brand.getID().equals(marqueid))
					return brand.getModels();
		return null;
	}

	public List<Brand> getSortedBrands() {
		// Builds a new list on each call, ordered by Brand's natural ordering through a TreeSet,
		// which keeps only one of any brands that compare equal; returns null when there are no
		// brands.
		return this.brands != null && this.brands.size() > 0 ? new ArrayList<Brand>(new TreeSet<Brand>(this.brands)) : null;
	}

	/* Greffeurs & Accesseurs */

	public int getNBAnnonces() {
		return nbannonces;
	}

	public void setNBAnnonces(int nbannonces) {
		this.nbannonces = nbannonces;
	}

	public List<Label> getLabels() {
		return labels;
	}

	public void setLabels(List<Label> labels) {
		this.labels = labels;
	}

	public List<Brand> getBrands() {
		return brands;
	}

	public void setBrands(List<Brand> brands) {
		this.brands = brands;
	}

	public Date getFluxDate() {
		return fluxdate;
	}

	public void setFluxDate(Date dateflux) {
		this.fluxdate = dateflux;
	}
}
