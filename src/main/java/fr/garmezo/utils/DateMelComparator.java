package fr.garmezo.utils;

import fr.garmezo.objects.editorial.IElementMiseEnLigne;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Classe utilisé pour le comparatator des dates de mise en ligne
 */
public final class DateMelComparator implements Comparator<IElementMiseEnLigne> {

	
	/** Méthode retournant l'instance du comparator
	 * 
	 * @return	l'instance du comparator
	 */
	public static DateMelComparator getInstance() {
		return ComparatorHolder.INSTANCE;
	}

	/**
	 * Constructeur privé
	 */
	private DateMelComparator() { }

	/**
	 * LazyLoadHolder construction de l'objet d'un façon lazy
	 */
	private static class ComparatorHolder {
		/**
		 * The holder class is initialised on the first getInstance call, so the single instance is
		 * created lazily and once.
		 */
		private static final DateMelComparator INSTANCE = new DateMelComparator();
	}

	/**
	 * Méthode comparant deux articles
	 * 
	 * @param	article1 l'article 1
	 * @param	article2 l'article 2
	 * @return	le résulat comparaison
	 */
	public int compare(IElementMiseEnLigne article1, IElementMiseEnLigne article2) {
		int retour;

		// The same reference, including two nulls, compares equal. A null element sorts before any
		// non-null one.
		if (article1 == article2) {
			retour = 0;
		} else if (article1 == null) {
			retour = -1;
		} else if (article2 == null) {
			retour = 1;
		} else {
			Calendar dateMelArticle1 = article1.getDateMiseEnLigne();
			Calendar dateMelArticle2 = article2.getDateMiseEnLigne();

			// Equal articles compare 0 whatever their dates. Otherwise the order is ascending by
			// publication date, oldest first.
			if (article1.equals(article2)) {
				retour = 0;
			} else {
				retour = dateMelArticle1.compareTo(dateMelArticle2);
			}
		}

		return retour;
	}
}
