/*
 * Base for tasks that load one item's details, given a type and an id. The launcher is held
 * weakly. When doInBackground finishes, onPostExecute passes its result (null on success, else the
 * error) and the task to the launcher if it still exists. It then drops the reference, as
 * onCancelled does too.
 */
package fr.garmezo.task.editorial;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class ChargementDetailsItemTask extends AsyncTask<Void, Void, Throwable> {

	public static final String TAG = ChargementDetailsItemTask.class.getSimpleName();
	
	private WeakReference<IChargementDetailsItemLauncher> activityRef;
	
	private String type;
	private int idItem;
	
	public ChargementDetailsItemTask(IChargementDetailsItemLauncher activity, String type, int idItem) {
		activityRef = new WeakReference<IChargementDetailsItemLauncher>(activity);
		this.type = type;
		this.idItem = idItem;
	}

	
	public String getType() {
		return type;
	}
	
	public int getIdItem() {
		return idItem;
	}
	
	public IChargementDetailsItemLauncher getLauncher() {
		return (activityRef == null ? null : activityRef.get());
	}
	
	@Override
	protected void onPreExecute() {
	}

	
	@Override
	protected void onPostExecute(Throwable res) {
		// Notification du lanceur de la tâche.
		IChargementDetailsItemLauncher activity = activityRef.get();
		// A launcher reclaimed while loading is simply not notified.
		if (activity != null)
			activity.postChargementDetailsItem(res, this);
		
		// On libère la ressource
		activityRef.clear();
		// From here getLauncher returns null.
		activityRef = null;
	}
	
	@Override
	protected void onCancelled() {
		// On libère la référence 
		activityRef.clear();
		activityRef = null;
	}
}
