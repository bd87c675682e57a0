/*
 * Fixes PreviewItems to Diaporama; the int is only an initial capacity, with a default of 20.
 */
package fr.garmezo.objects.editorial;

public class PreviewDiaporamas extends PreviewItems<Diaporama> {
	public PreviewDiaporamas() {
		super();
	}

	public PreviewDiaporamas(int nbArticles) {
		super(nbArticles);
	}
}
