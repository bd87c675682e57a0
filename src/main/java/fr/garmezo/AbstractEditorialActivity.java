package fr.garmezo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import fr.garmezo.editorial.EditorialGalerieActivity;
import fr.garmezo.editorial.IEditorial;
import fr.garmezo.editorial.ListeItemAdapter;
import fr.garmezo.editorial.MyWebChromeClient;
import fr.garmezo.editorial.MyWebViewClient;
import fr.garmezo.editorial.SneepException;
import fr.garmezo.editorial.VideoActivity;
import fr.garmezo.favoris.ActuFavDOI;
import fr.garmezo.objects.editorial.Article;
import fr.garmezo.objects.editorial.Diaporama;
import fr.garmezo.objects.editorial.Item;
import fr.garmezo.objects.editorial.Rubrique;
import fr.garmezo.objects.editorial.Video;
import fr.garmezo.task.editorial.ArticlesServices;
import fr.garmezo.task.editorial.ChargementDetailsArticleTask;
import fr.garmezo.task.editorial.ChargementDetailsDiaporamaTask;
import fr.garmezo.task.editorial.ChargementDetailsItemTask;
import fr.garmezo.task.editorial.DetailsArticleServices;
import fr.garmezo.task.editorial.DiaporamaServices;
import fr.garmezo.task.editorial.IChargementDetailsItemLauncher;
import fr.garmezo.task.editorial.PreviewItemsService;
import fr.garmezo.utils.BitmapCacheManager;
import fr.garmezo.utils.BitmapDownloadManager;
import fr.garmezo.utils.ConnectivityService;
import fr.garmezo.utils.IConnectivityListener;
import fr.garmezo.utils.ThreadSafeHttpClient;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.List;

/**
 * Cette classe factorise les mécanismes communs aux pages de la rubrique Editorial (actualités et univers). 
 */
public abstract class AbstractEditorialActivity extends FlipperActivity implements IEditorial, AdapterView.OnItemClickListener, IChargementDetailsItemLauncher, IConnectivityListener {

	/**
	 * Le TAG, utilisé aussi comme clé du cache d'images de l'activité. 
	 */
	public static final String TAG = AbstractEditorialActivity.class.getSimpleName();
	
	/**
	 * La clé de sauvegarde de la taille de la police.
	 */
	public static final String KEY_TAILLE_POLICE = "taillePolice";
	/**
	 * Le nom du fichier de préférence stocké. 
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Valeur de {@link #menuInflated} indiquant qu'aucun menu n'est encore mis en place. 
	 */
	public static final int NO_MENU = -1;
	
	/**
	 * Nombre maximal d'essais.
	 */
	public static final int MAX_ESSAI = 3;
	
	/**
	 * Message envoyé au <code>Handler</code> lorsqu'une image a été téléchargée.
	 */
	public static final int MSG_IMAGE_DOWNLOADED = 0;
	
	/**
	 * État indiquant que l'utilisateur visualise la liste des articles.
	 */
	public static final int ETAT_LISTE = 0;
	/**
	 * État indiquant que l'utilisateur visualise les détails de l'article.
	 */
	public static final int ETAT_DETAILS = 1;
	/**
	 * État indiquant que l'utilisateur est dans une autre page.
	 */
	public static final int ETAT_AUTRE = 2;
	
	/**
	 * Le type de contenu affiché par l'activité.
	 */
	private String type;
	
	/**
	 * Le service de connectivité. 
	 */
	protected ConnectivityService connectivityService;
	
	/**
	 * Le {@link PreviewItemsService} utilisé pour accéder aux articles depuis la mémoire.
	 */
	protected PreviewItemsService previewItemsService;
	
	/**
	 * La taille de la police courante.
	 * La vraie valeur est <code>WebSettings.TextSize.values()[indexTaillePolice]</code>. 
	 */
	protected int indexTaillePolice;
	
	/**
	 * La dernière tâche gérant le chargement d'un article/diaporama.
	 * <br/>Elle identifie la dernière requête utilisée pour afficher un détail d'article ; ainsi les requêtes antérieures ne mettront pas à jour l'affichage.
	 */
	protected ChargementDetailsItemTask lastChargementDetailsItemTask;
	
	/**
	 * L'identifiant de l'article qui est en train d'être affiché dans la <code>WebView</code>.
	 */
	protected int idArticleWebview;
	
	/**
	 * Le {@link BitmapCacheManager} permettant de stocker les images en cache.
	 */
	protected BitmapCacheManager bitmapCacheManager;
	
	/**
	 * Le {@link BitmapDownloadManager}, pourvoyeur d'images.
	 */
	protected BitmapDownloadManager bitmapDownloadManager;
	
	/**
	 * L'<code>Adapter</code> de la <code>ListView</code>.
	 */
	protected ListeItemAdapter<AbstractEditorialActivity> listAdapter;
	
	/**
	 * La densité pour laquelle le {@link BitmapCacheManager} doit fournir les vignettes, ou à défaut les télécharger.
	 */
	protected int vignettesTargetDensity;
	
	/**
	 * La liste des items à afficher sous forme de vignette. 
	 */
	protected ListView itemsView;
	
	/**
	 * La webview.
	 */
	protected WebView webView;
	
	/**
	 * Indique quel menu est mis en place par {@link #onPrepareOptionsMenu(Menu)}.
	 */
	protected int menuInflated;

	public String getType() {
		return type;
	}

	/**
	 * Retourne l'état de l'écran, i.e. l'onglet actuellement visualisé par l'utilisateur. 
	 */
	public int getEtat() {
		final int etat;
		// Maps the flipper's displayed child to a state: index 0 is the list, index 1 the details,
		// and any other index counts as ETAT_AUTRE.
		final int mEtat = getFlipper().getDisplayedChild();
		switch (mEtat) {
			case 0:
				etat = ETAT_LISTE;
				break;
			case 1:
				etat = ETAT_DETAILS;
				break;
			default:
				etat = ETAT_AUTRE;
				break;
		}
		return etat;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bitmapCacheManager = _321AutoApplication.getApplication().getBitmapCacheManager();
		// TAG is declared on this abstract class, so every subclass uses the same cache key. The
		// cache is cleared when the details tab opens and removed in onDestroy.
		bitmapCacheManager.prepareStrongCache(TAG, 15);

		bitmapDownloadManager = _321AutoApplication.getApplication().getBitmapDownloadManager();
		connectivityService = _321AutoApplication.getApplication().getConnectivityService();
		
		previewItemsService = PreviewItemsService.getInstance();
		
		final Intent intention = getIntent();
		type = intention.getStringExtra("type");
		
		final DisplayMetrics mesures = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mesures);
		// The same density is used for cache lookups and for download requests, so a downloaded
		// thumbnail is found again by the next lookup.
		vignettesTargetDensity = mesures.densityDpi;
		
		// NO_MENU (-1) matches neither ETAT_LISTE nor ETAT_DETAILS, so the first
		// onPrepareOptionsMenu call always inflates a menu.
		menuInflated = NO_MENU;

		itemsView = getListView();
		itemsView.setOnItemClickListener(this);
		listAdapter = initListViewAdapter();
		if (listAdapter != null && itemsView != null) {
			itemsView.setAdapter(listAdapter);
		}
		
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// The stored value is an ordinal into WebSettings.TextSize.values() and is used as an
		// array index just below. The zoom methods keep it within 0..4.
		indexTaillePolice  = settings.getInt(KEY_TAILLE_POLICE, WebSettings.TextSize.NORMAL.ordinal());
		
		webView = getWebView();
		if (webView != null) {
			webView.setWebChromeClient(new MyWebChromeClient());
			webView.setWebViewClient(new MyWebViewClient(this));
			final WebSettings webSettings = webView.getSettings(); 
			webSettings.setTextSize(WebSettings.TextSize.values()[indexTaillePolice]);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLightTouchEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setBlockNetworkImage(false);
			// The pages use the same user agent as the HTTP client.
			webSettings.setUserAgentString(ThreadSafeHttpClient.getInstanceClient().getUserAgent());
			webSettings.setBuiltInZoomControls(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered here and unregistered in onPause. The cache mode is reapplied
		// on every resume because connectivity may have changed while paused.
		connectivityService.register(this);
		if (connectivityService.isConnected()) {
			setOnlineBehaviour();
		} else {
			setOfflineBehaviour();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		connectivityService.unregister(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		final SharedPreferences.Editor editor = settings.edit();
		// This is saved on every stop, so a font size changed in the details tab is restored by
		// the next onCreate.
		editor.putInt(KEY_TAILLE_POLICE, indexTaillePolice);
		editor.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bitmapCacheManager.removeStrongCache(TAG);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final boolean handled;
		final int etat;
		etat = getEtat();
		switch (etat) {
			case ETAT_LISTE:				
				// The menu is rebuilt only when the state changes. The clear removes the other
				// state's items so they don't pile up.
				if (menuInflated != ETAT_LISTE) {
					menu.clear();
					getMenuInflater().inflate(R.menu.menu_liste_articles, menu);
					menuInflated = ETAT_LISTE;
				}
				handled = true;
				break;
			case ETAT_DETAILS:
				if (menuInflated != ETAT_DETAILS) {
					menu.clear();
					getMenuInflater().inflate(R.menu.menu_details_article, menu);
					menuInflated = ETAT_DETAILS;
				}
				// Enabled states are recomputed on every prepare, since the font index changes
				// without any state change.
				final MenuItem diminuerItem = menu.findItem(R.id.editorial_detailsarticle_pluspetit);
				diminuerItem.setEnabled(canZoomOut());
				final MenuItem agrandirItem = menu.findItem(R.id.editorial_detailsarticle_plusgrand);
				agrandirItem.setEnabled(canZoomIn());
				handled = true;
				break;
			default:
				handled = super.onPrepareOptionsMenu(menu);
				break;
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean handled;
		switch (item.getItemId()) {
			case R.id.editorial_listearticles_rafraichir:
				rafraichirEcranListeItems();
				handled = true;
				break;
			case R.id.editorial_detailsarticle_rafraichir:
				rafraichirEcranDetailArticle();
				handled = true;
				break;
			case R.id.editorial_detailsarticle_plusgrand:
				agrandirPoliceDetailsArticle();
				handled = true;
				break;
			case R.id.editorial_detailsarticle_pluspetit:
				diminuerPoliceDetailsArticle();
				handled = true;
				break;
			case R.id.commun_plus:
				final Intent intention = new Intent(this, PlusActivity.class);
				startActivity(intention);
				handled = true;
				break;
			case R.id.commun_quit:
				requestExit();
				handled = true;
				break;
			default:
				handled = false;
				break;
		}
		
		return handled;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// In the details tab, Back returns to the list and is consumed. In any other state it
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final int etat;
			etat = getEtat();
			switch (etat) {
				case ETAT_DETAILS:
					switchFromDetailsToListe(type);
					return true;
				default:
					break;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void slideBack() {
		if (isDisplayingList()) {
			executeBack();
		} else {
			super.slideBack();
		}
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View vue, final int position, final long id) {
		assert(getEtat() == ETAT_LISTE);

		final Item item;
		item = (Item) itemsView.getItemAtPosition(position);
		
		if (item instanceof Article) {
			final Article article = (Article) item;
			final Article articleCorps;
			articleCorps = ArticlesServices.getInstance().getArticle(item.getId());
			// The full article is already in memory, so no task is started. The indicator gets a
			// null task and is hidden by webViewFinished once the page loads.
			if (articleCorps != null && articleCorps.isFluxR3()) {
				// L'article est déjà en mémoire : aucune tâche de chargement à lancer
				displayWaitingAnimation(null);
				configureDetailsArticle(type, article.getId());
				switchToDetailsArticle(type, article.getId());
			} else {
				// Replacing the last task makes postChargementDetailsItem ignore any earlier task
				// that completes afterwards.
				lastChargementDetailsItemTask = new ChargementDetailsArticleTask(this, type, article.getId());
				displayWaitingAnimation(lastChargementDetailsItemTask);
				// The WebView starts loading the article in parallel with the task. The flip to
				// the details tab waits for the task's success.
				configureDetailsArticle(type, article.getId());
				lastChargementDetailsItemTask.execute();
			}
		} else if (item instanceof Diaporama) {
			final Diaporama diaporama = (Diaporama) item;
			final Diaporama diaporamaCorps;
			diaporamaCorps = DiaporamaServices.getInstance().getDiaporama(item.getId());
			// The slideshow is already loaded, so the gallery opens without a loading task.
			if (diaporamaCorps != null && diaporamaCorps.isFluxR6()) {
				startDiaporama(diaporama.getId());
			} else {
				lastChargementDetailsItemTask = new ChargementDetailsDiaporamaTask(this, type, diaporama.getId());
				displayWaitingAnimation(lastChargementDetailsItemTask);
				lastChargementDetailsItemTask.execute();
			}
		}
	}
	
	@Override
	public void manageDisplayingImage(final ImageView picture, final URI uriPicture, final Object tag) {
		assert(picture != null);
		// A placeholder logo is shown for a null URI, a URI marked bad, or a thumbnail missing
		// from the cache.
		if (uriPicture == null) {
			picture.setImageResource(R.drawable.logo321nb);
		} else {
			final boolean isUriBad = bitmapCacheManager.isUriBad(uriPicture);
			if (isUriBad) {
				picture.setImageResource(R.drawable.logo321nb);
			} else {
				final Bitmap bitmap;
				bitmap = bitmapCacheManager.getCachedBitmap(uriPicture, vignettesTargetDensity);
				if (bitmap == null) {
					picture.setImageResource(R.drawable.logo321nb);
					// On a cache miss, a download is queued and the handler receives
					// MSG_IMAGE_DOWNLOADED with the given tag, so the row can be redrawn.
					bitmapDownloadManager.stackToDownloadAndNotify(uriPicture, vignettesTargetDensity, getHandler(), MSG_IMAGE_DOWNLOADED, tag);
				} else {
					picture.setImageBitmap(bitmap);
				}
			}
		}
	}
	
	/**
	 * Bascule l'affichage depuis les détails d'un article vers la liste des articles.
	 * @param type	le type d'articles à afficher.
	 */
	void switchFromDetailsToListe(final String type) {
		assert(getEtat() == ETAT_DETAILS);
		// The type is set before the refresh so that the refresh uses the new type.
		this.type = type;
		flipToListItems();
		refreshListeItemsIfNeeded();
	}
	
	@Override
	public void postChargementDetailsItem(final Throwable res, final ChargementDetailsItemTask tache) {
		// Only the latest task may update the screen. Null or superseded tasks are ignored.
		if (tache != null && tache == lastChargementDetailsItemTask) {
			// A cancelled task only releases the reference. No message is shown and the indicator
			// is left alone here.
			if (tache.isCancelled()) { 			// La tâche a été interrompue, elle ne servira plus !
				lastChargementDetailsItemTask = null;
			} else if (res != null) {
				// On failure, the indicator is hidden and a message chosen by the task's class is
				// shown.
				hideWaitingAnimation();
				lastChargementDetailsItemTask = null;
				final String messageErreur;
				if (tache instanceof ChargementDetailsArticleTask) {
					messageErreur = "Echec du chargement de l'article";
				} else if (tache instanceof ChargementDetailsDiaporamaTask) {
					messageErreur = "Echec du chargement du diaporama";
				} else {
					messageErreur = "Echec du chargement";
				}
				Toast.makeText(this, messageErreur, Toast.LENGTH_SHORT).show();
			} else {
				lastChargementDetailsItemTask = null;
				final String futurType;
				futurType = tache.getType();
				final int futurIdItem;
				futurIdItem = tache.getIdItem();
				if (tache instanceof ChargementDetailsArticleTask) {
					// If the user is still on the list, the view flips to details. If the load
					// came from showOtherDetailsArticle, the details tab already shows and only
					// its content changes.
					if (getEtat() == ETAT_LISTE) {
						switchToDetailsArticle(futurType, futurIdItem);
					} else {
						displayDetailsArticle(futurType, futurIdItem);
					}
				} else if (tache instanceof ChargementDetailsDiaporamaTask) {
					final int etat;
					etat = getEtat();
					// Slideshows are opened only from the list.
					assert(etat == ETAT_LISTE);
					startDiaporama(futurIdItem);
				}
			}
		}
	}	
	
	/**
	 * Détails d'un article, à afficher dans l'onglet en cours d'affichage.
	 * <br/>Cette méthode suppose qu'on est déjà dans l'onglet de détails de l'article.
	 * @param type 		le type de flux de l'article 
	 * @param idArticle	l'identifiant de l'article.
	 */
	protected void displayDetailsArticle(final String type, final int idArticle) {
		assert(getEtat() == ETAT_DETAILS);
		idArticleWebview = idArticle;
		configureDetailsArticle(type, idArticle);
	}
	
	/**
	 * Initialise l'onglet de détails pour avoir les détails d'un article.
	 * <br/>Ceci ne bascule pas sur l'onglet de détails ; il faut avoir affiché un indicateur de chargement auparavant.
	 * @param type 		le type de flux de l'article.
	 * @param idArticle	l'identifiant de l'article.
	 */
	private void configureDetailsArticle(final String type, final int idArticle) {
		onPreDisplayArticle(type, idArticle);
		if (webView != null) {
			// The page is scrolled back to the top before the new article loads into it.
			webView.scrollTo(0, 0);
		}
		// This id tells the gallery, video, send-to-friend and favourites actions which article is
		// shown.
		idArticleWebview = idArticle;
		if (webView != null) {
			try {
				final URI uri = DetailsArticleServices.generateFluxCorpsArticleUri(type, idArticle);
				webView.loadUrl(uri.toString());
			} catch (SneepException e) { }
		}
	}
	
	/**
	 * Cette méthode est appelée avant le chargement de l'article dans la <code>WebView</code>, par {@link #configureDetailsArticle(String, int)}.
	 * @param type		le type de flux de l'article.
	 * @param idArticle	l'identifiant de l'article.
	 */
	protected void onPreDisplayArticle(final String type, final int idArticle) {
		
	}
	
	/**
	 * Bascule l'affichage vers l'onglet de détails d'un article.
	 * <br/>Ceci ne modifie pas l'affichage du flux d'articles qui est en cours ! 
	 * <br/>On est forcément en train de visualiser la liste des articles quand cette méthode est appelée.
	 * @param type		le type du flux d'articles.
	 * @param idItem	l'identifiant de l'article à afficher.
	 */
	protected void switchToDetailsArticle(final String type, final int idItem) {
		assert(getEtat() == ETAT_LISTE);
		flipToDetailsArticle();
		// Thumbnails in the strong cache are released once the list is no longer visible.
		bitmapCacheManager.clearStrongCache(TAG);
	}	
	
	/**
	 * Affiche les détails d'un article qui n'est pas le courant.
	 * <br/>On est forcément déjà dans l'onglet des détails de l'article.
	 * @param idArticle	l'identifiant de l'article à afficher.
	 */
	protected void showOtherDetailsArticle(final int idArticle) {
		assert(getEtat() == ETAT_DETAILS);
		final Article article;
		article = ArticlesServices.getInstance().getArticle(idArticle);
		// If the article is already fully loaded, it is shown directly. Otherwise the last task is
		// replaced, so any pending load is superseded.
		if (article != null && article.isFluxR3()) {
			displayDetailsArticle(type, idArticle);
		} else {
			lastChargementDetailsItemTask = new ChargementDetailsArticleTask(this, type, idArticle);
			displayWaitingAnimation(lastChargementDetailsItemTask);
			lastChargementDetailsItemTask.execute();
		}
	}
	
	@Override
	public boolean isDisplayingList() {
		return getEtat() == ETAT_LISTE;
	}
	
	@Override
	public void startGallery() {
		assert(getEtat() == ETAT_DETAILS);
		final Intent intentGalerie = new Intent(this, EditorialGalerieActivity.class);
		intentGalerie.putExtra("typeContenu", Rubrique.TYPE_ARTICLE);
		// typeContenu 0 opens an article's gallery, and 1 opens a slideshow (see startDiaporama).
		// pos 0 starts on the first image.
		intentGalerie.putExtra("id", idArticleWebview);
		intentGalerie.putExtra("pos", 0);
		startActivity(intentGalerie);
	}
	
	@Override
	public void startVideo(final int pos) {
		assert(getEtat() == ETAT_DETAILS);
		final Video[] videos = ArticlesServices.getInstance().getArticle(idArticleWebview).getVideos();
		// No videos, or a position outside 0..length-1, starts nothing.
		if (videos != null && videos.length > 0 && pos >= 0 && pos < videos.length) {
			final Video video = videos[pos];
			final URI uriVideo;
			// Wi-Fi gets the high-bitrate URI and any other connection gets the low-bitrate one.
			if (connectivityService.isConnectedViaWifi()) {
				uriVideo = video.getUrlHautDebit();
			} else {
				uriVideo = video.getUrlBasDebit();
			}			
			final Intent intentVideo = new Intent(this, VideoActivity.class);
			intentVideo.putExtra("urlVideo", uriVideo == null ? null : uriVideo.toString());
			startActivity(intentVideo);
		}
	}
	
	@Override
	public void envoieAmi() {
		assert(getEtat() == ETAT_DETAILS);
		
		final Article article = ArticlesServices.getInstance().getArticle(idArticleWebview);
		// Sending is offered only once the full article is loaded, since its URI fills the message
		// body.
		if (article != null && article.isFluxR3()) {
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			// The recipient list is empty, so the user picks the recipients in the mail app.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.envoi_ami_titre));
			final String modeleTexteCorps = getResources().getString(R.string.envoi_ami_corps);
			final String texteCorps = String.format(modeleTexteCorps, article.getUriArticle().toString());
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, texteCorps);
			startActivity(Intent.createChooser(emailIntent, "Envoyer \u00e0 un ami..."));
		}
	}
	
	/**
	 * Lance le diaporama.
	 */
	private void startDiaporama(final int idDiaporama) {
		assert(getEtat() == ETAT_LISTE);
		final Intent intentGalerie = new Intent(this, EditorialGalerieActivity.class);
		intentGalerie.putExtra("typeContenu", Rubrique.TYPE_DIAPORAMA);
		intentGalerie.putExtra("id", idDiaporama);
		intentGalerie.putExtra("pos", 0);
		startActivity(intentGalerie);
		// The indicator is hidden only after the gallery has been started.
		hideWaitingAnimation();
	}
	
	@Override
	public void webViewFinished() {
		// The shown article is looked up by id among the saved favourites. If it is found, the
		// add-to-favourites button is hidden in the loaded page.
		final ActuFavDOI actuAccess = ActuFavDOI.getInstance(new WeakReference<>(getApplicationContext()));
		final List<Article> list = actuAccess.getSaveListArticles();
		boolean inFavoris = false;
		for (Article article : list) {
			if (article.getId() == idArticleWebview) {
				inFavoris = true;
				break;
			}
		}
		if (inFavoris) {
			hideAjoutFavorisButton();
		}
		hideWaitingAnimation();
	}
	
	/**
	 * Masque le bouton d'ajout en favoris.
	 */
	private void hideAjoutFavorisButton() {
		assert(getEtat() == ETAT_DETAILS);
		if (webView != null) {
			// The string resource is loaded into the current page to change the button. It only
			// makes sense once the details page has finished loading.
			webView.loadUrl(getResources().getString(R.string.editorial_masquerBoutonFavoris));
		}
	}
	
	/**
	 * Affiche le bouton d'ajout en favoris.
	 */
	protected void showAjoutFavorisButton() {
		assert(getEtat() == ETAT_DETAILS);
		if (webView != null) {
			webView.loadUrl(getResources().getString(R.string.editorial_afficherBoutonFavoris));
		}
	}
	
	@Override
	public abstract void ajoutFavoris();
	
	/**
	 * Rafraîchit l'affichage des détails d'un article.
	 */
	private void rafraichirEcranDetailArticle() {
		if (webView != null) {
			webView.reload();
		}
	}
	
	/**
	 * Agrandit la police de la <code>WebView</code>.
	 */
	private synchronized void agrandirPoliceDetailsArticle() {
		if (webView != null) {
			final WebSettings webSettings = webView.getSettings();
			// 4 is the highest TextSize ordinal. For example, NORMAL is ordinal 2, so two
			// increases reach LARGEST at 4, and a third changes nothing.
			if (indexTaillePolice < 4) {
				final WebSettings.TextSize[] textSizes = WebSettings.TextSize.values();
				indexTaillePolice++;
				webSettings.setTextSize(textSizes[indexTaillePolice]);
			}
		}
	}
	
	/**
	 * Indique s'il est possible de diminuer la taille de la police.
	 */
	private boolean canZoomOut() {
		return indexTaillePolice > 0;
	}
	
	/**
	 * Diminue la police de la <code>WebView</code>.
	 */
	private synchronized void diminuerPoliceDetailsArticle() {
		// With no WebView, the index is left unchanged here just as in
		// agrandirPoliceDetailsArticle, so the saved size never differs from the one applied.
		if (indexTaillePolice > 0) {
			if (webView != null) {
				final WebSettings webSettings = webView.getSettings();
				final WebSettings.TextSize[] textSizes = WebSettings.TextSize.values();
				indexTaillePolice--;
				webSettings.setTextSize(textSizes[indexTaillePolice]);
			}
		}
	}
	
	/**
	 * Indique s'il est possible d'augmenter la taille de la police.
	 */
	private boolean canZoomIn() {
		return indexTaillePolice < 4;
	}
	
	/**
	 * Rafraîchit l'affichage de la liste d'items.
	 */
	protected abstract void rafraichirEcranListeItems();
	
	/**
	 * Rafraîchit la liste des articles si elle est périmée.
	 */
	protected abstract void refreshListeItemsIfNeeded();

	@Override
	public void onConnectionReestablished() {
		// The list is refreshed first, then the WebView goes back to network loading.
		refreshListeItemsIfNeeded();
		setOnlineBehaviour();
	}

	@Override
	public void onConnectionLost() {
		setOfflineBehaviour();
	}
	
	/**
	 * Définit le comportement de l'activité en mode déconnecté.
	 */
	protected void setOfflineBehaviour() {
		if (webView != null) {
			// While offline, the WebView loads pages only from its cache.
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}
	}
	
	/**
	 * Définit le comportement de l'activité en mode connecté.
	 */
	protected void setOnlineBehaviour() {
		if (webView != null) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}
	}
	
	/**
	 * Retourne la liste d'items.
	 */
	protected abstract ListView getListView();
	
	/**
	 * Retourne la vue des détails d'un article.
	 */
	protected abstract WebView getWebView();
	
	/**
	 * Affiche l'indicateur de chargement d'un titre (article ou diaporama).
	 * @param tache	la tâche qui gère le chargement des détails de l'item.
	 */
	protected abstract void displayWaitingAnimation(AsyncTask<?, ?, ?> tache);
	
	/**
	 * Masque l'indicateur de chargement d'un titre (article ou diaporama).
	 */	
	protected abstract void hideWaitingAnimation();
	
	/**
	 * Indique si des téléchargements sont en cours.
	 */
	protected boolean areDownloadsInProgress() {
		// This is true only while the latest task exists, is not cancelled, and is still PENDING
		// or RUNNING. A finished task that has not been released yet counts as idle.
		return lastChargementDetailsItemTask != null &&
				!(lastChargementDetailsItemTask.isCancelled()) &&
				(lastChargementDetailsItemTask.getStatus() == AsyncTask.Status.PENDING || lastChargementDetailsItemTask.getStatus() == AsyncTask.Status.RUNNING); 
	}
	
	/**
	 * Bascule l'affichage sur l'onglet de la liste d'articles.
	 */
	protected abstract void flipToListItems();
	
	/**
	 * Bascule l'affichage sur l'onglet des détails d'articles.
	 */
	protected abstract void flipToDetailsArticle();
	
	/**
	 * Crée l'<code>Adapter</code> de la <code>ListView</code>.
	 * <br/>Cette méthode permet aux classes filles de créer leur propre {@link ListeItemAdapter}.
	 * @return	l'<code>Adapter</code> à associer à la <code>ListView</code>.
	 */
	protected abstract ListeItemAdapter<AbstractEditorialActivity> initListViewAdapter();
}
