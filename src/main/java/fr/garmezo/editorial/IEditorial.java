package fr.garmezo.editorial;

import android.widget.ImageView;

import java.net.URI;

// Interface des activités éditoriales (affichage des images, favoris, envoi, galerie, vidéo)
public interface IEditorial
{
	/**
	 * ListeItemAdapter calls this from getView, passing the list item as objLie.
	 */
	public void manageDisplayingImage(final ImageView imageView, final URI potentialUriImage, final Object objLie);

	public void ajoutFavoris();

	public void envoieAmi();

	public void webViewFinished();

	public void startGallery();

	public void startVideo(int pos);
	
	public boolean isDisplayingList();
}
