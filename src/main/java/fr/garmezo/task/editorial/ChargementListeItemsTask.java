/*
 * Base for tasks that load a list of items by type and recherche string, optionally filtered by
 * one rubrique. The constructor used decides whether the filter applies, and getIdRubrique may be
 * read only when it does. The launcher is held weakly. onPostExecute passes the result (null on
 * success, else the error) and the task to the launcher if it still exists, then drops the
 * reference, as onCancelled also does.
 */
package fr.garmezo.task.editorial;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class ChargementListeItemsTask extends AsyncTask<Void, Void, Throwable> {

	/** Nom de la classe */
	private static final String TAG = ChargementListeItemsTask.class.getSimpleName();
	
	private WeakReference<IChargementListeItemsLauncher> activityRef;
	

	private String type;
	private boolean isRubriqueFiltered;
	private int idRubrique;
	private String recherche;
	
	
	public ChargementListeItemsTask(IChargementListeItemsLauncher activity, String type, String recherche) {
		activityRef = new WeakReference<IChargementListeItemsLauncher>(activity);
		this.type = type;
		// Without a rubrique, idRubrique keeps its default of 0 and must not be read.
		this.isRubriqueFiltered = false;
		this.recherche = recherche;
	}
	
	public ChargementListeItemsTask(IChargementListeItemsLauncher activity, String type, int idRubrique, String recherche) {
		activityRef = new WeakReference<IChargementListeItemsLauncher>(activity);
		this.type = type;
		this.isRubriqueFiltered = true;
		this.idRubrique = idRubrique;
		this.recherche = recherche;
	}
	
	public String getType() {
		return type;
	}
	
	public boolean isRubriqueFiltered() {
		return isRubriqueFiltered;
	}
	
	public int getIdRubrique() {
		// Guards against reading the 0 left by the unfiltered constructor, so callers check
		// isRubriqueFiltered first.
		if (!isRubriqueFiltered)		
			throw new RuntimeException("Nonsense : Aucun filtre de rubrique");
		return idRubrique;
	}

	public String getRecherche() {
		return recherche;
	}
	

	public IChargementListeItemsLauncher getLauncher() {
		return (activityRef == null ? null : activityRef.get());
	}
	

	@Override
	protected void onPreExecute() {
	}

	
	@Override
	protected void onPostExecute(Throwable res) {
		// Notification du lanceur de la tâche.
		IChargementListeItemsLauncher activity = activityRef.get();
		if (activity != null)
			activity.postChargementListeItems(res, this);
		
		// On libère la ressource
		activityRef.clear();
		activityRef = null;
	}
	
	@Override
	protected void onCancelled() {
		// On libère la référence 
		activityRef.clear();
		activityRef = null;
	}
	
}
