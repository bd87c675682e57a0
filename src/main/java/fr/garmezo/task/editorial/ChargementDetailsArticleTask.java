/*
 * Loads one article's details through DetailsArticleServices in the background, returning null on
 * success or the caught exception, which the base class hands to the launcher.
 */
package fr.garmezo.task.editorial;

public class ChargementDetailsArticleTask extends ChargementDetailsItemTask {

	/** Nom de la classe */
	public static final String TAG = ChargementDetailsArticleTask.class.getSimpleName();
	
	public ChargementDetailsArticleTask(IChargementDetailsItemLauncher activity, String type, int idArticle) {
		super(activity, type, idArticle);
	}

	@Override
	protected Throwable doInBackground(Void... params) {
		try {
			// On charge les données
			IChargementDetailsItemLauncher activity = getLauncher();
			// With the launcher gone, nothing is loaded and null is returned as for a success.
			if (activity == null)
				return null;
			
			DetailsArticleServices.getInstance().loadArticle(getType(), getIdItem());
			
			return null;
		} catch (Exception ex) {
			return ex;
		}
	}
	
	
}
