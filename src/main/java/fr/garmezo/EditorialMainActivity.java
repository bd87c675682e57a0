/*
 * Shows an editorial news screen with a row of rubrique buttons, the list of articles or
 * slideshows for the chosen rubrique or search, and article details in a web view reached through
 * a view flipper. The rubriques come from the cache or are downloaded first; after that, items are
 * taken from the memory cache, then from disk, and downloaded only when allowed. Only the latest
 * download task of each kind may deliver results. A delayed handler message, tagged with the
 * rubrique id, triggers a new download once the cached list expires. Two adverts are requested:
 * one when the screen is created and one the first time an article is shown.
 */
package fr.garmezo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fr.garmezo.advert.OrangeAdvertCallback;
import fr.garmezo.editorial.AdvertRunnable;
import fr.garmezo.editorial.EditorialHelper;
import fr.garmezo.editorial.ListeItemAdapter;
import fr.garmezo.favoris.ActuFavDOI;
import fr.garmezo.objects.editorial.Article;
import fr.garmezo.objects.editorial.PreviewArticles;
import fr.garmezo.objects.editorial.PreviewItems;
import fr.garmezo.objects.editorial.Rubrique;
import fr.garmezo.task.editorial.ArticlesServices;
import fr.garmezo.task.editorial.ChargementListeArticlesTask;
import fr.garmezo.task.editorial.ChargementListeDiaporamasTask;
import fr.garmezo.task.editorial.ChargementListeItemsTask;
import fr.garmezo.task.editorial.ChargementListeRubriquesTask;
import fr.garmezo.task.editorial.IChargementListeItemsLauncher;
import fr.garmezo.task.editorial.IChargementListeRubriquesLauncher;
import fr.garmezo.task.editorial.PreviewItemsService;
import fr.garmezo.task.editorial.RubriquesServices;
import fr.garmezo.utils.AWViewFlipper;
import fr.garmezo.utils.BitmapDownloadManager;
import fr.garmezo.utils.IConnectivityListener;
import fr.garmezo.utils.workaround.FixedProgressDialog;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import orange.neo.adinapps.AdInAppsInterface;
import orange.neo.adinapps.AdvertDisplayManager;
import orange.neo.adinapps.com.model.Advertising;
import orange.neo.adinapps.ui.component.advert.AbstractAdvert;

public class EditorialMainActivity extends AbstractEditorialActivity
		implements IConnectivityListener, AdInAppsInterface,
		IChargementListeRubriquesLauncher, IChargementListeItemsLauncher {

	public static final String TAG = EditorialMainActivity.class
			.getSimpleName();

	/**
	 * Handler message that asks for a staleness check; its arg1 holds the rubrique id the check
	 * was scheduled for.
	 */
	public static final int MSG_LISTE_ITEMS_OUTDATED = 1;


	private Button boutonArticlePrecedent, boutonArticleSuivant;

	private LinearLayout rubriquesLayout;

	/**
	 * True once the rubriques are in the cache and their buttons have been built; until then,
	 * items are neither looked up nor shown.
	 */
	private boolean areRubriqueLoaded;

	private int idRubrique;
	private String recherche;

	/**
	 * The latest item and rubrique downloads. Callbacks from any other task are ignored, so a
	 * superseded download can't overwrite the screen.
	 */
	private ChargementListeItemsTask lastChargementListeItemsTask;
	private ChargementListeRubriquesTask lastChargementRubriquesTask;

	/**
	 * The task that cancelling the progress dialog will cancel. It is null for waits that have no
	 * task, such as moving between articles.
	 */
	private AsyncTask<?, ?, ?> taskDialog;
	private ProgressDialog progressDialog;

	private ViewGroup orangeLayout;
	private boolean isAdvertInitiated;

	private AbstractAdvert orangeAdvert;

	private AdvertDisplayManager orangeDisplayManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.editorial_main);

		Intent intentStart = getIntent();
		// -1 when no rubrique was passed. The search keyword stays null for a plain rubrique view.
		idRubrique = intentStart.getIntExtra("idRubrique", -1);
		recherche = intentStart.getStringExtra("recherche");

		super.onCreate(savedInstanceState);


		TextView viewBarreActu = (TextView) findViewById(R.id.text_sub_header);
		viewBarreActu.setText(R.string.editorial_actualitestitle);


		rubriquesLayout = (LinearLayout) findViewById(R.id.editorial_rubriques);

		ArrayList<Rubrique> rubriques = RubriquesServices.getInstance()
				.getRubriquesFromCache(getType());

		// Cached rubriques are shown at once. Without them, only the rubrique download starts, and
		// the items follow in postChargementListeRubriques.
		if (rubriques != null) {
			Rubrique[] arrayRubriques = new Rubrique[rubriques.size()];
			rubriques.toArray(arrayRubriques);

			areRubriqueLoaded = true;

			boolean keepIdRub = false;
			for (Rubrique rub : arrayRubriques) {
				if (rub.getId() == idRubrique) {
					keepIdRub = true;
					break;
				}
			}
			// An unknown or missing requested id falls back to the first rubrique. Only this
			// fallback is recorded as a page view here.
			if (!keepIdRub) {
				Rubrique rubrique = arrayRubriques[0];
				idRubrique = rubrique.getId();

				GoogleAnalyticsTracker.getInstance().trackPageView(
						String.format("/CategorieActualite%s",
								rubrique.getLibelle()));
			}

			populateRubriques(arrayRubriques);

			// Downloads are allowed only if none is already running; otherwise a cache hit just
			// schedules its expiry check.
			populateItems(idRubrique, recherche, !areDownloadsInProgress());

		} else {
			areRubriqueLoaded = false;

			startDownloadListeRubriques(getType());
		}


		TextView viewBarreActu2 = (TextView) ((View) webView.getParent())
				.findViewById(R.id.text_sub_header);
		viewBarreActu2.setText(R.string.editorial_actualitestitle);


		boutonArticlePrecedent = (Button) findViewById(R.id.articles_details_precedent);
		boutonArticleSuivant = (Button) findViewById(R.id.articles_details_suivant);


		orangeDisplayManager = AdvertDisplayManager.getInstance();
		RelativeLayout advertlayoutScreen0 = (RelativeLayout) findViewById(R.id.editorial_view_advert0);
		// Requests the screen's first advert with a callback object that places it in
		// editorial_view_advert0 through the handler.
		orangeDisplayManager.getAdvertising(this,
				4, "EBactu",
				new OrangeAdvertCallback(orangeDisplayManager,
						advertlayoutScreen0, getHandler()), null);

	}

	@Override
	protected AWViewFlipper initFlipper() {
		return (AWViewFlipper) findViewById(R.id.editorial_flipper);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The selected rubrique's button is disabled to mark it. findViewWithTag matches with
		// equals, so this works because each button is tagged with its Rubrique object.
		if (areRubriqueLoaded) {

			Button boutonRubriqueCourante = (Button) rubriquesLayout
					.findViewWithTag(RubriquesServices.getInstance()
							.getRubriqueFromCache(getType(), idRubrique));
			if (boutonRubriqueCourante != null) {
				boutonRubriqueCourante.setEnabled(false);
			}

			refreshListeItemsIfNeeded();
		}

		if (!isDisplayingList())
			checkBoutonFavorisArticle();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// No staleness checks while paused. onResume re-runs refreshListeItemsIfNeeded, which
		// schedules a new one.
		getHandler().removeMessages(MSG_LISTE_ITEMS_OUTDATED);

	}

	@Override
	protected void onStop() {
		super.onStop();
		((MyHandler) getHandler()).clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		setHandler(null);
	}

	/**
	 * Click handler for a rubrique button. Tags other than a Rubrique are ignored. Choosing a
	 * rubrique clears the search by passing null.
	 */
	public void clickRubriqueHandler(View view) {

		assert (getEtat() == ETAT_LISTE);

		Object tag = view.getTag();
		if (tag instanceof Rubrique) {
			Rubrique rubrique = (Rubrique) tag;
			populateItems(rubrique.getId(), null, true);

			GoogleAnalyticsTracker.getInstance().trackPageView(
					String.format("/CategorieActualite%s", rubrique.getLibelle()));
		}
	}

	public void clickArticlePrecedentHandler(View view) {

		assert (getEtat() == ETAT_DETAILS);

		// The wait dialog gets no task, so cancelling it cancels nothing.
		displayWaitingAnimation(null);

		showPreviousArticle();
	}

	public void clickArticleSuivantHandler(View view) {

		assert (getEtat() == ETAT_DETAILS);

		displayWaitingAnimation(null);

		showNextArticle();
	}

	public void clickArticleHeaderHandler(View view) {
		assert (getEtat() == ETAT_DETAILS);

		webView.scrollTo(0, 0);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the items for a rubrique, or for a search when newRecherche is non-null. A search
	 * reuses only the last search's results. A rubrique is looked up in memory first, then loaded
	 * from disk. On a miss, a download starts only if allowDownloads is true. On a hit, the list
	 * is swapped in, the rubrique and search fields are updated, and the button state moves from
	 * the old rubrique to the new one.
	 */
	protected void populateItems(int newIdRubrique, String newRecherche,
			boolean allowDownloads) {

		PreviewItems<?> newPreviewItems;
		if (newRecherche != null) {
			newPreviewItems = previewItemsService.getDerniereRecherche();
			// The last search's list serves only the same keyword and rubrique.
			if (newPreviewItems != null && !(newRecherche.equals(newPreviewItems.getRecherche())
					&& newPreviewItems.getIdRubrique() == newIdRubrique)) {
				newPreviewItems = null;
			}

		} else if (areRubriqueLoaded) {
			newPreviewItems = previewItemsService.getCachedPreview(getType(),
					newIdRubrique);

			if (newPreviewItems == null) {

				boolean loadedFromDisk = previewItemsService.loadItemsFromDisk(
						getType(), newIdRubrique);

				if (loadedFromDisk) {

					newPreviewItems = previewItemsService.getCachedPreview(
							getType(), newIdRubrique);
				}
			}

		} else {
			newPreviewItems = null;
		}


		if (newPreviewItems == null) {

			if (allowDownloads) {
				startDownloadListeItems(getType(), newIdRubrique, newRecherche);
			}

		} else {
			// A pending check was scheduled for the list being replaced.
			getHandler().removeMessages(MSG_LISTE_ITEMS_OUTDATED);

			int ancienIdRubrique = idRubrique;
			idRubrique = newIdRubrique;
			recherche = newRecherche;

			// Releases strongly held thumbnails under this screen's tag before the adapter gets
			// the new items.
			bitmapCacheManager.clearStrongCache(TAG);

			listAdapter
					.setListeItems(newPreviewItems.getListeItems());

			itemsView.setSelection(0);
			itemsView.scrollTo(0, 0);


			Button boutonAncienneRubrique = (Button) rubriquesLayout
					.findViewWithTag(RubriquesServices.getInstance()
							.getRubriqueFromCache(getType(), ancienIdRubrique));
			if (boutonAncienneRubrique != null) {
				boutonAncienneRubrique.setEnabled(true);
			}

			Button boutonNouvelleRubrique = (Button) rubriquesLayout
					.findViewWithTag(RubriquesServices.getInstance()
							.getRubriqueFromCache(getType(), newIdRubrique));
			if (boutonNouvelleRubrique != null) {
				boutonNouvelleRubrique.setEnabled(false);
			}


			// Callers pass false right after a download completes. Those fresh items only get
			// their expiry scheduled, because an immediate check would start another download.
			if (allowDownloads) {
				refreshListeItemsIfNeeded();

			} else {
				scheduleRefreshListeItems(newPreviewItems);
			}
		}
	}

	/**
	 * Rebuilds the rubrique bar with one button per rubrique, in array order. All buttons share
	 * the same weighted layout params, so they split the row width equally.
	 */
	private void populateRubriques(Rubrique[] rubriques) {

		LayoutInflater layoutInflater = LayoutInflater.from(this);

		rubriquesLayout.removeAllViews();

		LinearLayout.LayoutParams lpBoutonsRubriques = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		int nbRubriques = rubriques.length;

		for (int i = 0; i < nbRubriques; ++i) {

			Button boutonRubrique = (Button) layoutInflater.inflate(
					R.layout.editorial_bouton_rubrique, null);

			boutonRubrique.setText(rubriques[i].getLibelle());
			boutonRubrique.setTag(rubriques[i]);
			boutonRubrique.setLayoutParams(lpBoutonsRubriques);

			rubriquesLayout.addView(boutonRubrique);
		}
	}

	/**
	 * Cancels any earlier rubrique download before starting a new one. The type is always read
	 * from getType().
	 */
	void startDownloadListeRubriques(String newType) {

		if (lastChargementRubriquesTask != null) {
			lastChargementRubriquesTask.cancel(true);
			lastChargementRubriquesTask = null;
		}

		// Staleness checks would start item downloads before the rubriques are known.
		getHandler().removeMessages(MSG_LISTE_ITEMS_OUTDATED);


		lastChargementRubriquesTask = new ChargementListeRubriquesTask(this, getType());
		displayWaitingAnimation(lastChargementRubriquesTask);
		lastChargementRubriquesTask.execute();
	}

	/**
	 * Expects the rubrique to be in the cache for newType, since its content type picks the task
	 * class. The previous item task is cancelled, so it can't report after the new one.
	 */
	void startDownloadListeItems(String newType, int newIdRubrique,
			String newRecherche) {

		if (lastChargementListeItemsTask != null) {
			lastChargementListeItemsTask.cancel(true);
		}

		getHandler().removeMessages(MSG_LISTE_ITEMS_OUTDATED);


		Rubrique rubrique = RubriquesServices.getInstance()
				.getRubriqueFromCache(newType, newIdRubrique);

		// Content type 0: articles, otherwise slideshows
		if (rubrique.getTypeContenu() == Rubrique.TYPE_ARTICLE) {
			lastChargementListeItemsTask = new ChargementListeArticlesTask(
					this,  newType, newIdRubrique, newRecherche);

		} else {
			lastChargementListeItemsTask = new ChargementListeDiaporamasTask(
					this,  newType, newIdRubrique,
					newRecherche);
		}

		displayWaitingAnimation(lastChargementListeItemsTask);
		lastChargementListeItemsTask.execute();
	}

	@Override
	public void postChargementListeRubriques(Throwable res,
			ChargementListeRubriquesTask task) {

		// Ignores callbacks from any task that isn't the latest one. A cancelled latest task is
		// simply forgotten.
		if (task != null && task == lastChargementRubriquesTask) {

			if (task.isCancelled()) {
				lastChargementRubriquesTask = null;

			} else {

				if (res == null) {

					ArrayList<Rubrique> rubriques = RubriquesServices
							.getInstance().getRubriquesFromCache(getType());
					Rubrique[] arrayRubriques = new Rubrique[rubriques.size()];
					rubriques.toArray(arrayRubriques);

					// An empty rubrique list counts as a failure, the same as an exception.
					if (arrayRubriques.length > 0) {

						areRubriqueLoaded = true;

						// As in onCreate, the first rubrique replaces a missing or unknown one.
						if (RubriquesServices.getInstance().getRubriqueFromCache(
								getType(), idRubrique) == null) {
							idRubrique = arrayRubriques[0].getId();
						}

						populateRubriques(arrayRubriques);
						hideWaitingAnimation();
						// recherche is passed along, so a pending search is shown instead of the
						// rubrique's list.
						populateItems(idRubrique, recherche, true);

					} else {
						hideWaitingAnimation();
						Toast.makeText(this,
								"Echec du chargement des rubriques",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					hideWaitingAnimation();
					Toast.makeText(this, "Echec du chargement des rubriques",
							Toast.LENGTH_SHORT).show();
				}

			}

		}

	}

	@Override
	public void postChargementListeItems(Throwable res,
			ChargementListeItemsTask task) {

		// Reports from a superseded task are dropped. In every other case the latest item task is
		// cleared, so areDownloadsInProgress no longer counts it.
		if (task != null && task == lastChargementListeItemsTask) {

			if (task.isCancelled()) {
				lastChargementDetailsItemTask = null;

			} else {
				if (res != null) {
					hideWaitingAnimation();
					Toast.makeText(this, "Echec du chargement de la liste",
							Toast.LENGTH_SHORT).show();

				} else {
					hideWaitingAnimation();
					// The task's own rubrique and search are shown, not the current fields.
					// Passing false stops a cache miss here from starting another download.
					populateItems(task.getIdRubrique(), task.getRecherche(),
							false);
				}
			}

			lastChargementListeItemsTask = null;
		}
	}

	/**
	 * Moves to the next article in the list that is currently shown: the last search when
	 * recherche is set, otherwise the cached rubrique list.
	 */
	private void showNextArticle() {
		assert (getEtat() == ETAT_DETAILS);

		PreviewArticles previewArticles = (PreviewArticles) (recherche != null ? previewItemsService
				.getDerniereRecherche() : previewItemsService.getCachedPreview(getType(), idRubrique));

		try {
			int nextArticle = previewArticles.getNextId(idArticleWebview);

			showOtherDetailsArticle(nextArticle);

		} catch (Exception ex) {
		}
	}

	private void showPreviousArticle() {
		assert (getEtat() == ETAT_DETAILS);

		PreviewArticles previewArticles = (PreviewArticles) (recherche != null ? previewItemsService
				.getDerniereRecherche() : previewItemsService.getCachedPreview(getType(), idRubrique));

		try {
			int previousArticle = previewArticles.getPreviousId(idArticleWebview);

			showOtherDetailsArticle(previousArticle);

		} catch (Exception ex) {
		}
	}


	@Override
	protected void displayWaitingAnimation(AsyncTask<?, ?, ?> task) {

		if (progressDialog == null) {

			progressDialog = new FixedProgressDialog(this);

			progressDialog.setTitle(R.string.dialogue_telechargement);

			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

							if (taskDialog != null) {
								taskDialog.cancel(true);
							}
						}

					});

		}

		progressDialog.show();

		taskDialog = task;
	}

	@Override
	protected void hideWaitingAnimation() {

		// taskDialog is cleared only when a shown dialog is dismissed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();

			taskDialog = null;
		}

	}

	@Override
	public void ajoutFavoris() {

		assert (getEtat() == ETAT_DETAILS);

		Article article = ArticlesServices.getInstance().getArticle(idArticleWebview);

		if (article != null) {
			ActuFavDOI favoriesArticlesService = ActuFavDOI
					.getInstance(new WeakReference<Context>(
							getApplicationContext()));
			try {
				favoriesArticlesService.addArticles(article);
				Toast.makeText(this, R.string.editorial_confirmationajoutfavoris,
						Toast.LENGTH_SHORT).show();

				hideBoutonAjoutFavoris();

			} catch (Exception e) {
			}

		}
	}


	/**
	 * Shows or hides the add-to-favourites button, depending on whether the favourites list
	 * contains the displayed article. contains relies on Article equality.
	 */
	private void checkBoutonFavorisArticle() {

		assert (!isDisplayingList());

		ActuFavDOI favoriesArticlesService = ActuFavDOI
				.getInstance(new WeakReference<Context>(getApplicationContext()));
		List<Article> articlesFavories = favoriesArticlesService
				.getSaveListArticles();
		if (articlesFavories.contains(ArticlesServices.getInstance()
				.getArticle(idArticleWebview))) {

			hideBoutonAjoutFavoris();

		} else {
			displayBoutonAjoutFavoris();
		}
	}

	/**
	 * The show and hide actions are URLs taken from string resources and loaded into the article
	 * web view.
	 */
	private void displayBoutonAjoutFavoris() {
		String url = getResources().getString(R.string.editorial_afficherBoutonFavoris);
		webView.loadUrl(url);
	}

	private void hideBoutonAjoutFavoris() {
		String url = getResources().getString(R.string.editorial_masquerBoutonFavoris);
		webView.loadUrl(url);
	}


	/**
	 * Acts only in list state. Rubriques are downloaded first if they are missing. Items are
	 * re-downloaded for the current rubrique with a null search, so a refresh shows the rubrique
	 * list rather than search results.
	 */
	@Override
	protected void rafraichirEcranListeItems() {

		if (getEtat() == ETAT_LISTE) {

			if ( ! areRubriqueLoaded) {
				startDownloadListeRubriques(getType());

			} else {
				startDownloadListeItems(getType(),  idRubrique, null);

			}
		}
	}


	@Override
	protected WebView getWebView() {
		return (WebView) findViewById(R.id.editorial_article_corps);
	}

	@Override
	protected ListView getListView() {
		return (ListView) findViewById(R.id.editorial_articles);
	}

	/**
	 * Picks the same list that refreshListeItemsIfNeeded uses, without loading from disk. With
	 * nothing cached, the adapter starts empty.
	 */
	@Override
	protected ListeItemAdapter<AbstractEditorialActivity> initListViewAdapter() {

		PreviewItems<?> previewItems;
		if (recherche != null) {
			previewItems = previewItemsService.getDerniereRecherche();

		} else if (areRubriqueLoaded) {
			previewItems = previewItemsService.getCachedPreview(getType(),
					idRubrique);

		} else {
			previewItems = null;
		}


		ListeItemAdapter<AbstractEditorialActivity> adapter;
		if (previewItems == null) {
			adapter = new ListeItemAdapter<AbstractEditorialActivity>(this);

		} else {

			adapter = new ListeItemAdapter<AbstractEditorialActivity>(this,
					previewItems.getListeItems());
		}

		return adapter;
	}

	@Override
	public boolean areDownloadsInProgress() {

		// True while either latest task is uncancelled and still pending or running, or while the
		// superclass reports downloads of its own.
		return (lastChargementRubriquesTask != null
				&& ! lastChargementRubriquesTask.isCancelled()
				&& (lastChargementRubriquesTask.getStatus() == AsyncTask.Status.PENDING
						|| lastChargementRubriquesTask.getStatus() == AsyncTask.Status.RUNNING))
				|| (lastChargementListeItemsTask != null
						&& ! lastChargementListeItemsTask.isCancelled()
						&& (lastChargementListeItemsTask.getStatus() == AsyncTask.Status.PENDING
								|| lastChargementListeItemsTask.getStatus() == AsyncTask.Status.RUNNING))
				|| super.areDownloadsInProgress();
	}


	@Override
	protected Handler initHandler() {
		return new MyHandler();
	}

	@Override
	protected void onPreDisplayArticle(String type, int idArticle) {
		Log.v(TAG, "onPreDisplayArticle " + idArticle);

		if (isAdvertInitiated) {
			if (orangeAdvert != null) {
				orangeAdvert.reload();
			}

		} else {
			orangeLayout = (ViewGroup) findViewById(R.id.editorial_view_advert);

			orangeDisplayManager.getAdvertising(this,
					4, "EBactu", this, null);
			isAdvertInitiated = true;
		}


		// The list shown is the search's, or the rubrique's. Previous and next are disabled at
		// the ends of the list.
		PreviewItems<?> previewItems = recherche != null ? previewItemsService.getDerniereRecherche()
				: previewItemsService.getCachedPreview(type, idRubrique);

		// Fails if no list is cached for the current search or rubrique, since previewItems is
		// used unchecked.
		boutonArticlePrecedent.setEnabled(!previewItems
				.isFirst(idArticle));
		boutonArticleSuivant.setEnabled(!previewItems.isLast(idArticle));

	}

	@Override
	protected void flipToListItems() {
		getFlipper().slideBackNoRemove();
	}

	@Override
	protected void flipToDetailsArticle() {
		// Staleness checks apply only to the list screen, so they stop while details are shown.
		getHandler().removeMessages(MSG_LISTE_ITEMS_OUTDATED);

		getFlipper().slideNextNoRemove();
	}


	protected void deleteCurrentVignettes() {

	}

	/**
	 * Handles messages on the handler's thread, so view updates happen there.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// A thumbnail has been downloaded
			case MSG_IMAGE_DOWNLOADED:
				// Finds the list row whose image view carries this download's tag. If no row shows
				// it any more, the bitmap is not displayed.
				BitmapDownloadManager.ImageDataHolder dataHolder = (BitmapDownloadManager.ImageDataHolder) msg.obj;

				URI uri = dataHolder.getUri();
				Object tag = dataHolder.getTag();

				View view = listAdapter.getImageViewWithTag(getListView(),
						tag);

				if (view instanceof ImageView) {
					ImageView imageView = (ImageView) view;

					manageDisplayingImage(imageView, uri, tag);
				}

				break;


			case MSG_LISTE_ITEMS_OUTDATED:

				// A check is ignored if the rubrique changed since it was scheduled, if details
				// are shown, or if the device is offline.
				if (getEtat() == ETAT_LISTE && msg.arg1 ==  idRubrique
						&& connectivityService.isConnected()) {

					refreshListeItemsIfNeeded();
				}

				break;


			default:
				break;
			}
		}

		public void clear() {
			removeMessages(MSG_IMAGE_DOWNLOADED);
			removeMessages(MSG_LISTE_ITEMS_OUTDATED);
		}
	}

	/**
	 * Decides whether the shown list needs a download. With no list, it refreshes. An expired list
	 * refreshes only when no download is running and the device is online; an expired but offline
	 * list does nothing. A list that is still valid, or expired while a download runs, gets its
	 * check scheduled again.
	 */
	@Override
	protected void refreshListeItemsIfNeeded() {
		PreviewItems<?> previewItems;
		if (recherche != null) {
			previewItems = previewItemsService.getDerniereRecherche();

		} else if (areRubriqueLoaded) {
			previewItems = previewItemsService.getCachedPreview(getType(),
					idRubrique);

		} else {
			previewItems = null;
		}

		if (previewItems == null) {

			rafraichirEcranListeItems();

		} else if (PreviewItemsService.isOutdated(previewItems)
				&& ! areDownloadsInProgress()) {

			if (connectivityService.isConnected()) {
				rafraichirEcranListeItems();

			}
		} else {
			scheduleRefreshListeItems(previewItems);
		}
	}

	// Schedules a refresh once the list is 30 minutes old
	private void scheduleRefreshListeItems(PreviewItems<?> previewItems) {
		// The message is tagged with the list's own rubrique, so the handler can drop it after a
		// rubrique change.
		Message message = getHandler().obtainMessage(MSG_LISTE_ITEMS_OUTDATED);
		message.arg1 = previewItems.getIdRubrique();

		// Keeps at most one pending check.
		getHandler().removeMessages(MSG_LISTE_ITEMS_OUTDATED);

		long lastUpdate = previewItems.getInstantTelechargement();
		// The delay is the remaining lifetime. For example, with a lifetime of 1,800,000 ms and a
		// download 600,000 ms ago, the check fires after 1,200,000 ms. An already expired list
		// gives a negative delay, which the handler delivers without waiting.
		long millis = (EditorialHelper.TEMPS_CACHE_FLUX
				- (System.currentTimeMillis() - lastUpdate));

		getHandler().sendMessageDelayed(message, millis);
	}


	@Override
	public void onConnectionLost() {

		// Without a connection, a scheduled check would only be skipped by the handler.
		getHandler().removeMessages(MSG_LISTE_ITEMS_OUTDATED);

		super.onConnectionLost();
	}

	@Override
	public void onAdReceived(AbstractAdvert abstractAdvert, Object adparam) {

		if (!isFinishing() && abstractAdvert != null) {

			// The advert is attached through the handler rather than directly in the callback.
			// Nothing is attached once the activity is finishing.
			getHandler().post(
					new AdvertRunnable(this,
							abstractAdvert, adparam));
		}
	}

	@Override
	public void onAdMinTimeComplete(AbstractAdvert abstractAdvert) {

	}

	@Override
	public void onAdFailed(int type, String pubId, Object adParam) {
	}

	/**
	 * Adds the received advert across the top of the container found in onPreDisplayArticle, and
	 * keeps it so that later articles can reload it.
	 */
	public void setAdvertising(AbstractAdvert advert, Object adparam) {
		Advertising ad = advert.getAdvertising();
		ad.getType();
		RelativeLayout.LayoutParams orangeLayoutParameters = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		orangeLayoutParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		orangeLayout.addView(advert, orangeLayoutParameters);
		orangeAdvert = advert;
	}


}
