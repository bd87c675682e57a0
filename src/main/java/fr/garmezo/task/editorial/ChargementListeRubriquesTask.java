/*
 * Loads the rubriques of one type through RubriquesServices in the background and reports back to
 * a weakly held launcher. doInBackground returns null on success or the SneepException it caught.
 * onPostExecute gives that result and the task to the launcher if it still exists, and both it and
 * onCancelled then drop the reference.
 */
package fr.garmezo.task.editorial;

import android.os.AsyncTask;

import fr.garmezo.editorial.SneepException;

import java.lang.ref.WeakReference;

public class ChargementListeRubriquesTask extends AsyncTask<Void, Void, Throwable> {

	/** Nom de la classe */
	private static final String TAG = ChargementListeRubriquesTask.class.getSimpleName();
	
	private WeakReference<IChargementListeRubriquesLauncher> activityRef;

	private String type;
	
	public ChargementListeRubriquesTask(IChargementListeRubriquesLauncher activity, String type) {
		activityRef = new WeakReference<IChargementListeRubriquesLauncher>(activity);
		this.type = type;
	}
	
	@Override
	protected void onPreExecute() {
	}
	

	@Override
	protected Throwable doInBackground(Void... params) {
				
		try {
			// On charge les données 
			IChargementListeRubriquesLauncher activity = activityRef.get();
			// If the launcher is already gone, nothing is loaded.
			if (activity == null)
				return null;
			
			RubriquesServices.getInstance().loadRubriques(type);
			
			return null;
			
		} catch (SneepException ex) {
			// Other exceptions are not caught here.
			return ex;
		}		
	}
	
	
	@Override
	protected void onPostExecute(Throwable res) {
		// Notification du lanceur de la tâche.
		IChargementListeRubriquesLauncher activity = activityRef.get();
		if (activity != null)
			activity.postChargementListeRubriques(res, this);
		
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
