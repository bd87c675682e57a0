/*
 * Holds three URIs for one video, each set independently with no checks, so any of them may be
 * null. It is Serializable, so it can travel inside an Article's videos array.
 */
package fr.garmezo.objects.editorial;

import java.io.Serializable;
import java.net.URI;

public class Video implements Serializable {
	private static final long serialVersionUID = 4724182750691161509L;

	private URI urlThumbnail;
	private URI urlHautDebit;
	private URI urlBasDebit;

	public URI getUrlThumbnail() {
		return urlThumbnail;
	}

	public void setUrlThumbnail(URI urlThumbnail) {
		this.urlThumbnail = urlThumbnail;
	}

	public URI getUrlHautDebit() {
		return urlHautDebit;
	}

	public void setUrlHautDebit(URI urlHautDebit) {
		this.urlHautDebit = urlHautDebit;
	}

	public URI getUrlBasDebit() {
		return urlBasDebit;
	}

	public void setUrlBasDebit(URI urlBasDebit) {
		this.urlBasDebit = urlBasDebit;
	}
}
