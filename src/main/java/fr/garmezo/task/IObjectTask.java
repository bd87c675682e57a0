package fr.garmezo.task;

/**
 * Tâche exécutée par {@link GenericAsyncTask}
 * 
 */
public interface IObjectTask {
	/**
	 * Called off the UI thread by GenericAsyncTask.
	 */
	public void doInBackground();
	
	/**
	 * Called on the UI thread after every task's doInBackground has finished.
	 */
	public void onPostExecute();
}
