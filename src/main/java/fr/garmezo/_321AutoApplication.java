/*
 * Builds the process-wide objects once, when the application is created, and hands them to
 * activities through getters and the static getApplication() reference. onCreate does the
 * following in order: it sets up the advert manager and prepares the HTTP user agent, then takes
 * the singleton content services. It then starts the bitmap download manager with a maintained
 * cache attached, registers the connectivity receiver and starts the analytics tracker.
 * onTerminate undoes the receiver, advert and tracker steps. Activities such as the gallery read
 * the bitmap managers through getApplication(), so they rely on onCreate having run first.
 */
package fr.garmezo;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fr.garmezo.task.editorial.ArticlesServices;
import fr.garmezo.task.editorial.DetailsArticleServices;
import fr.garmezo.task.editorial.PreviewItemsService;
import fr.garmezo.task.editorial.RubriquesServices;
import fr.garmezo.utils.BitmapCacheManager;
import fr.garmezo.utils.BitmapDownloadManager;
import fr.garmezo.utils.ConnectivityService;
import fr.garmezo.utils.ThreadSafeHttpClient;
import fr.garmezo.utils.Utils;

import orange.neo.adinapps.AdvertDisplayManager;

public class _321AutoApplication extends Application
{
	/**
	 * Static, so getOrangeAdvertManager() works without the Application instance; it is null
	 * before onCreate and after onTerminate.
	 */
	private static AdvertDisplayManager ORANGEADVERT_MANAGER;
	private PreviewItemsService previewItemsServices;
	private RubriquesServices rubriquesServices;
	private DetailsArticleServices detailsArticleServices;
	private ArticlesServices articlesServices;
	/**
	 * Assigned in onCreate; until then getApplication() returns null.
	 */
	private static _321AutoApplication selfRef;
	private BitmapCacheManager bitmapCacheManager;
	private BitmapDownloadManager bitmapDownloadManager;
	private ConnectivityService connectivityService;

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		ORANGEADVERT_MANAGER = AdvertDisplayManager.getInstance();
	    ORANGEADVERT_MANAGER.init(getApplicationContext(), "321auto", "1.0", "FR", "fr");
		selfRef = this;
		
		ThreadSafeHttpClient.prepareUserAgent(this);
		
		this.rubriquesServices = RubriquesServices.getInstance();
		this.previewItemsServices = PreviewItemsService.getInstance();
		this.detailsArticleServices = DetailsArticleServices.getInstance();
		this.articlesServices = ArticlesServices.getInstance();
	
		//Creation du gestionnaire de cache.
		this.bitmapCacheManager = new BitmapCacheManager(this);
		// The cache is maintained and attached with setCacheManager before start() is called on
		// the download manager.
		this.bitmapCacheManager.maintainCache();
		this.bitmapDownloadManager = new BitmapDownloadManager();
		this.bitmapDownloadManager.setCacheManager(bitmapCacheManager);
		this.bitmapDownloadManager.start();
		
		//Ecoute de la connectivité.
		this.connectivityService = new ConnectivityService(this);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver instance is kept in a field because onTerminate must pass this same object
		// to unregisterReceiver.
		this.registerReceiver(connectivityService, filter);
		
		 GoogleAnalyticsTracker.getInstance().setProductVersion("321auto", Utils.getApplicationVersionName(this));
		 GoogleAnalyticsTracker.getInstance().start("UA-XXXXXXXX-X", 20, this);
	}
	
	@Override
	public void onTerminate()
	{
		this.unregisterReceiver(connectivityService);
		ORANGEADVERT_MANAGER.onDestroy();
		// Cleared so that getOrangeAdvertManager() returns null after termination rather than the
		// destroyed manager.
		ORANGEADVERT_MANAGER = null;
		GoogleAnalyticsTracker.getInstance().stop();
		super.onTerminate();
	}
	
	public static final AdvertDisplayManager getOrangeAdvertManager(){
		return ORANGEADVERT_MANAGER;
	}

	public PreviewItemsService getPreviewItemsServices(){
		return previewItemsServices;
	}

	public RubriquesServices getRubriquesServices(){
		return rubriquesServices;
	}
	
	public DetailsArticleServices getDetailsArticleServices(){
		return detailsArticleServices;
	}
	
	public ArticlesServices getArticlesServices(){
		return articlesServices;
	}
	
	public static _321AutoApplication getApplication()
	{
		return _321AutoApplication.selfRef;
	}

	public BitmapCacheManager getBitmapCacheManager(){
		return bitmapCacheManager;
	}

	public BitmapDownloadManager getBitmapDownloadManager(){
		return bitmapDownloadManager;
	}
	
	public ConnectivityService getConnectivityService(){
		return connectivityService;
	}	
}
