/*
 * Extends Image, which receives the picture's URI, with three text fields that the caller sets one
 * by one; of the three, only the commentary can be read back through this class.
 */
package fr.garmezo.objects.editorial;

import java.net.URI;

/**
 * One picture of a diaporama, with its title, credit and commentary.
 */
public class ImageDiaporama extends Image {
	private static final long serialVersionUID = -3158437018293561279L;

	private String titre;
	private String credit;
	private String commentaire;

	public ImageDiaporama(URI uri) {
		super(uri);
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	public String getCommentaire() {
		return commentaire;
	}
}
