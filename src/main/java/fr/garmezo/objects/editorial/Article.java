/*
 * Extends Item with article data: a galerie of ImageGalerie, the article URI, author names,
 * videos, and two flags, isFluxR2 and isFluxR3. Both flags start false and can only be set true.
 * Setters store arrays as given, so later changes to the caller's array show through the getters.
 */
package fr.garmezo.objects.editorial;

import java.io.Serializable;
import java.net.URI;

public class Article extends Item implements Serializable, IElementMiseEnLigne {
	private static final long serialVersionUID = -4870449866461924897L;

	private boolean isFluxR2;
	private boolean isFluxR3;
	private ImageGalerie[] galerie;
	private URI uriArticle;
	private String[] auteurs;
	private Video[] videos;
	
	/** Instant du téléchargement de l'article (flux R3) */
	private long dateTelechargement;

	public Article() {
		super();
	}

	public Article(int id) {
		super(id);
	}

	public void setFluxR2() {
		this.isFluxR2 = true;
	}

	public boolean isFluxR2() {
		return isFluxR2;
	}
	
	public void setFluxR3() {
		this.isFluxR3 = true;
	}

	public boolean isFluxR3() {
		return isFluxR3;
	}

	public void setGalerie(ImageGalerie[] images) {
		this.galerie = images;
	}

	public ImageGalerie[] getGalerie() {
		return galerie;
	}

	public void setUriArticle(URI uri) {
		this.uriArticle = uri;
	}

	public URI getUriArticle() {
		return uriArticle;
	}

	public void setVideos(Video[] videos) {
		// An empty array is kept as null, so callers only need a null check on getVideos.
		if (videos == null || videos.length == 0)
			this.videos = null;
		else
			this.videos = videos;
	}

	public Video[] getVideos() {
		return videos;
	}

	/**
	 * @param auteurs
	 *            La liste des noms
	 */
	public void setAuteurs(String[] auteurs) {
		this.auteurs = auteurs;
	}

	/**
	 * @return La liste des noms
	 */
	public String[] getAuteurs() {
		return auteurs;
	}
	
	/**
	 * Zero until initInstantChargementR3 stamps the current time in epoch milliseconds.
	 */
	public long getInstantTelechargementR3() {
		return dateTelechargement;
	}

	public void initInstantChargementR3() {
		dateTelechargement = System.currentTimeMillis() ;
	}
	
	/**
	 * Two Articles are equal when their ids match, whatever their other fields hold; a plain Item
	 * or null gives false.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof Article) 
				&& ((Article)o).getId() == this.getId();
	}
}
