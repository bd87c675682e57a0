/*
 * Image with an optional legende string and an optional credits array, both stored as given. TAG
 * holds the simple class name, "ImageGalerie".
 */
package fr.garmezo.objects.editorial;

import java.io.Serializable;
import java.net.URI;

public class ImageGalerie extends Image implements Serializable {
	private static final long serialVersionUID = -5152124409798001149L;
	
	public final static String TAG = ImageGalerie.class.getSimpleName();

	private String legende;
	private String[] credits;

	public ImageGalerie(URI uri) {
		super(uri);
	}

	public void setLegende(String legende) {
		this.legende = legende;
	}

	public String getLegende() {
		return legende;
	}

	/**
	 * @param credits
	 *            Les crédits de l'image
	 */
	public void setCredits(String[] credits) {
		this.credits = credits;
	}

	public String[] getCredits() {
		return credits;
	}
}
