/*
 * Wraps one URI fixed at construction; a null URI throws IllegalArgumentException, so getUri never
 * returns null.
 */
package fr.garmezo.objects.editorial;

import java.io.Serializable;
import java.net.URI;

public class Image implements Serializable {
	private static final long serialVersionUID = -5207353553800958335L;
	private URI uri;

	public Image(URI uri) {
		if(uri == null) {
			throw new IllegalArgumentException();
		}
		this.uri = uri;
	}

	public URI getUri() {
		return uri;
	}
}
