/*
 * Runs a batch of IObjectTask objects in one AsyncTask. A ProgressDialog is shown on the UI thread
 * only if the weakly held Context still exists. Each non-null task's doInBackground then runs in
 * array order on the worker thread, and each one's onPostExecute runs back on the UI thread before
 * the dialog closes.
 */
package fr.garmezo.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class GenericAsyncTask extends AsyncTask<IObjectTask, Void, IObjectTask[]> {
	private WeakReference<Context> context = null;
	private ProgressDialog progress = null;
	/**
	 * Set only when the user cancels the dialog. The tasks still run, and onPostExecute then skips
	 * the dismiss.
	 */
	private boolean isDismiss = false;
	
	/**
	 * 
	 * @param context La *version* weak du Context (une activité)
	 */
	public GenericAsyncTask(WeakReference<Context> context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		if (context != null && context.get() != null) {
			progress = new ProgressDialog(context.get());
			progress.setTitle("Chargement");
			progress.setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							isDismiss = true;
						}
					}
			);
			if (progress != null)
				progress.show();
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(IObjectTask [] result) {
		if (result != null && result.length > 0) {
			for (IObjectTask iot : result)
				if(iot != null)
					iot.onPostExecute() ;
		}
		if (progress != null && progress.isShowing()
				&& progress.getContext() != null &&
				!isDismiss)
			progress.dismiss();
	}
	
	@Override
	protected IObjectTask [] doInBackground(IObjectTask... params) {
		if (params != null && params.length > 0) {
			// A task that throws ends the loop, so the tasks after it never run.
			for (IObjectTask iot : params)
				if (iot != null)
					iot.doInBackground();
		}
		return params;
	}

}
