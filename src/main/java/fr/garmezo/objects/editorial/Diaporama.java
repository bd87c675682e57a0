/*
 * Item variant for a slideshow that holds an ImageDiaporama array, stored as given, and two flags,
 * isFluxR5 and isFluxR6. Both flags start false and can only be set true. Equality is inherited
 * from Item.equals.
 */
package fr.garmezo.objects.editorial;

import java.io.Serializable;

public class Diaporama extends Item implements Serializable, IElementMiseEnLigne {
	private static final long serialVersionUID = 8608157205613691336L;
	private boolean isFluxR5;
	private boolean isFluxR6;
	
	private ImageDiaporama[] imagesDiaporama;

	public Diaporama() {
		super();
	}

	public Diaporama(int id) {
		super(id);
	}

	public void setFluxR5() {
		this.isFluxR5 = true;
	}

	public boolean isFluxR5() {
		return isFluxR5;
	}
	
	public void setFluxR6() {
		this.isFluxR6 = true;
	}

	public boolean isFluxR6() {
		return isFluxR6;
	}

	public void setDiaporama(ImageDiaporama[] images) {
		this.imagesDiaporama = images;
	}

	public ImageDiaporama[] getDiaporama() {
		return imagesDiaporama;
	}
}
