/*
 * Fixes PreviewItems to Article; the constructors pass the initial capacity through, with a
 * default of 20.
 */
package fr.garmezo.objects.editorial;

public class PreviewArticles extends PreviewItems<Article> {

	public PreviewArticles() {
		super();
	}

	public PreviewArticles(int nbArticles) {
		super(nbArticles);
	}
}
