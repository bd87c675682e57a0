/*
 * Base editorial record shared by Article and Diaporama: id, titre, chapeau, the Calendar returned
 * by getDateMiseEnLigne, a main Image and an image count. All fields are plain state with no
 * checks. Only setImagePrincipale(String) derives a value, parsing the string into a URI and
 * wrapping it in an Image.
 */
package fr.garmezo.objects.editorial;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;

public class Item implements IElementMiseEnLigne, Serializable {
	private static final long serialVersionUID = 7858965449648180642L;
	
	private int id;
	private String titre;
	private String chapeau;
	private Calendar dateMel;
	private Image imagePrincipale;
	private int nbImages;

	public Item() {
	}

	public Item(int id) {
		this.id = id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public void setChapeau(String chapeau) {
		this.chapeau = chapeau;
	}

	public String getChapeau() {
		return chapeau;
	}

	public void setDateMiseEnLigne(Calendar date) {
		this.dateMel = date;
	}
	
	@Override
	public Calendar getDateMiseEnLigne() {
		return dateMel;
	}
	
	/**
	 * Remplace l'image principale ; {@link #getUriApercuImagePrincipale()}
	 * renverra l'URI de cette image.
	 * 
	 * @param image
	 */
	public void setImagePrincipale(ImageGalerie image) {
		// A bare null argument matches both setImagePrincipale overloads and does not compile
		// without a cast.
		this.imagePrincipale = image;
	}

	/**
	 * Remplace l'image principale par une image construite à partir de
	 * l'URI donnée, ou la supprime si l'URI est nulle.
	 * 
	 * @param uriString
	 * @throws URISyntaxException 
	 */
	public Image setImagePrincipale(String uriString) throws URISyntaxException {
		Image image;
		// Null clears the image. A malformed string throws URISyntaxException before the
		// assignment, which leaves the old image in place; the method returns whatever it stored.
		if (uriString == null) {
			image = null;
		} else {
			URI uri = new URI(uriString);
			image = new Image(uri);
		}
		return this.imagePrincipale = image;
	}

	public URI getUriApercuImagePrincipale() {
		return imagePrincipale == null ? null : imagePrincipale.getUri();
	}

	public void setNbImages(int nbImages) {
		this.nbImages = nbImages;
	}

	public int getNbImages() {
		return nbImages;
	}

	/**
	 * Equal only when both objects are exactly Item, not a subclass, and their ids match; null
	 * gives false.
	 */
	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass().equals(Item.class) && this.getClass().equals(Item.class)
				&& ((Item) o).getId() == this.getId();
	}
}
