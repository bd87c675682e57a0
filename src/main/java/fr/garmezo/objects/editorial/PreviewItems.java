/*
 * Holds one list of items of type T together with a type string, a recherche string, an optional
 * rubrique id and a load time. The order between items is kept apart from the list, in two
 * SparseIntArray maps that link an item id to its next id and to its previous id. Calling add
 * creates no links, so callers write both directions with setNext and setPrevious.
 */
package fr.garmezo.objects.editorial;

import android.util.SparseIntArray;

import java.util.ArrayList;

public class PreviewItems<T extends Item> {
	private boolean isRubriqueFiltered = false;
	private int idRubrique;
	private String type;
	private String recherche;
	private ArrayList<T> listItems;
	private SparseIntArray itemSuivant;
	private SparseIntArray itemPrecedent;
	private long dateTelechargement;

	public PreviewItems() {
		this(20);
	}

	public PreviewItems(int nbArticles) {
		// nbArticles is only an initial capacity; the list and both maps grow past it.
		this.listItems = new ArrayList<T>(nbArticles);
		this.itemSuivant = new SparseIntArray(nbArticles);
		this.itemPrecedent = new SparseIntArray(nbArticles);
	}

	public void setType(String typePro) {
		this.type = typePro;
	}

	public String getType() {
		return type;
	}

	public String getRecherche() {
		return recherche;
	}

	public void setRecherche(String recherche) {
		this.recherche = recherche;
	}

	/** Réciproque de {@link #setNext(int, int)} */
	public void setPrevious(int idItem, int idItemPrecedent) {
		itemPrecedent.put(idItem, idItemPrecedent);
	}

	public void unsetPrecedent(int idArticle) {
		itemPrecedent.delete(idArticle);
	}

	/** Un item sans précédent enregistré est considéré comme le premier */
	public boolean isFirst(int idItem) {
		// -1 doubles as the absent marker, so a neighbour stored as -1 reads as none here and in
		// isLast. The getters throw a checked Exception in that case.
		return itemPrecedent.get(idItem, -1) == -1;
	}

	public int getPreviousId(int idArticle) throws Exception {
		int res;
		res = itemPrecedent.get(idArticle, -1);
		if (res == -1) {
			throw new Exception("Il n'y a pas d'item précédent à " + idArticle);
		}
		return res;
	}

	/**
	 * Example: after setNext(10, 11) and setPrevious(11, 10), getNextId(10) is 11 and isFirst(11)
	 * is false. isLast(11) stays true until setNext(11, …) is called.
	 */
	public void setNext(int idItem, int idItemSuivant) {
		itemSuivant.put(idItem, idItemSuivant);
	}

	public void unsetNext(int idArticle) {
		itemSuivant.delete(idArticle);
	}

	public int getNextId(int idArticle) throws Exception {
		int res = itemSuivant.get(idArticle, -1);
		if (res == -1) {
			throw new Exception("Il n'y a pas d'article suivant à "
					+ idArticle);
		}
		return res;
	}

	/** Un item sans suivant enregistré est considéré comme le dernier */
	public boolean isLast(int idItem) {
		return itemSuivant.get(idItem, -1) == -1;
	}

	public void add(T elem) {
		listItems.add(elem);
	}

	public Item[] getListeItems() {
		// Builds a new array on each call, in insertion order, and empty if nothing was added.
		Item[] items = new Item[listItems.size()];
		return listItems.toArray(items);
	}

	public boolean isRubriqueFiltered() {
		return isRubriqueFiltered;
	}

	public void setRubrique(int idRubrique) {
		isRubriqueFiltered = true;
		this.idRubrique = idRubrique;
	}

	public int getIdRubrique() {
		// Throws until setRubrique has run, and nothing turns the filter back off.
		if (isRubriqueFiltered == false) {
			throw new RuntimeException("Nonsense : Aucune rubrique");
		}
		return idRubrique;
	}

	public void initInstantChargement() {
		dateTelechargement = System.currentTimeMillis();
	}

	public void setInstantChargement(long timeMillis) {
		dateTelechargement = timeMillis;
	}
	
	public long getInstantTelechargement() {
		return dateTelechargement;
	}
}
