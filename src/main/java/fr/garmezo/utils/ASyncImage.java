/*
 * Runs a batch of ImageLoader objects in two phases: download() for each on the AsyncTask
 * background thread, then run() for each on the UI thread once every download has returned.
 */
package fr.garmezo.utils;

import android.os.AsyncTask;

public class ASyncImage extends AsyncTask<ImageLoader,Void,ImageLoader[]> {
	@Override
	protected ImageLoader[] doInBackground(ImageLoader... params) {
		if (params!=null&&params.length>0){
			for (ImageLoader load:params) {
				load.download();
			}
			return params;
		}
		return params;
	}
	@Override
	protected void onPostExecute(ImageLoader[] result) {
		if (result!=null&&result.length>0) {
			for (ImageLoader load:result) {
				load.run();
			}
			result = null;
		}
		this.cancel(true);
	}

}
