/*
 * Loads a list of diaporama previews through PreviewDiaporamasServices, by type and recherche
 * string, narrowed to one rubrique when the task was built with a rubrique id. Success returns
 * null, and a SneepException is returned as the result for the launcher.
 */
package fr.garmezo.task.editorial;

import fr.garmezo.editorial.SneepException;

public class ChargementListeDiaporamasTask extends ChargementListeItemsTask {

	/** Nom de la classe */
	private static final String TAG = ChargementListeDiaporamasTask.class.getSimpleName();

	public ChargementListeDiaporamasTask(IChargementListeItemsLauncher activity, String type, String recherche) {
		super(activity, type, recherche);
	}
	
	public ChargementListeDiaporamasTask(IChargementListeItemsLauncher activity, String type, int idRubrique, String recherche) {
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
				PreviewDiaporamasServices.getInstance().loadDiaporamas(getType(), getIdRubrique(), getRecherche(), true);
			} else {
				PreviewDiaporamasServices.getInstance().loadDiaporamas(getType(), getRecherche());
			}
			
			return null;
			
		} catch (SneepException ex) {
			// Only SneepException becomes a result; other exceptions are not caught here.
			return ex;
		}		
	}

}
