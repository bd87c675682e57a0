/*
 * Loads a list of article previews through PreviewArticlesServices, by type and recherche string,
 * narrowed to one rubrique when the task was built with a rubrique id. Success returns null, and a
 * SneepException is returned as the result for the launcher.
 */
package fr.garmezo.task.editorial;

import fr.garmezo.editorial.SneepException;

public class ChargementListeArticlesTask extends ChargementListeItemsTask {

	/** Nom de la classe */
	private static final String TAG = ChargementListeArticlesTask.class.getSimpleName();
	
	public ChargementListeArticlesTask(IChargementListeItemsLauncher activity, String type, String recherche) {
		super(activity, type, recherche);
	}
	
	public ChargementListeArticlesTask(IChargementListeItemsLauncher activity, String type, int idRubrique, String recherche) {
		super(activity, type, idRubrique, recherche);
	}
	
	@Override
	protected Throwable doInBackground(Void... params) {
		
		try {
			// On charge les données 
			IChargementListeItemsLauncher activity = getLauncher();
			// No launcher means no load; null is returned as if the load succeeded.
			if (activity == null)
				return null;

			// Chargement filtré par rubrique ou non
			if (isRubriqueFiltered()) {
				PreviewArticlesServices.getInstance().loadArticles(getType(), getIdRubrique(), getRecherche(), true);
			} else {
				PreviewArticlesServices.getInstance().loadArticles(getType(), getRecherche());
			}
			
			return null;
			
		} catch (SneepException ex) {
			// Only SneepException becomes a result; other exceptions are not caught here.
			return ex;
		}		
	}

}
