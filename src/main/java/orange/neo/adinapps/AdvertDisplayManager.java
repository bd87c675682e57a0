package orange.neo.adinapps;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import orange.neo.adinapps.ui.component.advert.AbstractAdvert;

/**
 * One instance per process. The loader and background manager are static, so every request shares
 * them.
 */
public class AdvertDisplayManager {

	private static AdvertDisplayManager instance;

	private static DataLoader dataLoader;
	private static BackgroundManager backgroundManager;
	private boolean onDestroyCalled=false;
	
	private boolean isInitialized = false;

	/**
	 * Map between displayed Ad and their "owners". Owners are notified with callbacks 
	 */
	private HashMap<AbstractAdvert,AdInAppsInterface> callbackInterfaces;

	/**
	 * Keeps references to the delivered fullscreen and sponsoring ads. Request threads add to it
	 * while onResume reads it, so each read sees a copy.
	 */
	private CopyOnWriteArrayList<AbstractAdvert> adList;

	/**
	 * Hidden constructor
	 */
	private AdvertDisplayManager(){
		callbackInterfaces=new HashMap<AbstractAdvert,AdInAppsInterface>();
		adList=new CopyOnWriteArrayList<AbstractAdvert>();

	}

	/**
	 * After onDestroy this builds a new manager that is not initialised, so init must be called
	 * again.
	 */
	public static AdvertDisplayManager getInstance(){
		if(instance==null){
			instance=new AdvertDisplayManager();
		}
		return instance;
	}

	/**
	 * Init Ad in Apps
	 */
	public void init(Context context,String applicationName, String applicationVersion, String countryCode, String currentLanguage){
		// Only the first call takes effect; later arguments are ignored until onDestroy.
		if(!isInitialized){
			Display display=((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// An empty country code falls back to the SIM country ISO in upper case. On any error
			// the value stays as passed.
			if (TextUtils.isEmpty(countryCode)){
				try{
					TelephonyManager telephonyManager= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					countryCode =telephonyManager.getSimCountryIso().toUpperCase();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// An empty language falls back to the default locale's language.
			if (TextUtils.isEmpty(currentLanguage)){
				try{
					currentLanguage=Locale.getDefault().getLanguage();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			int screenWidth=display.getWidth();

			dataLoader =new DataLoader(context);
			dataLoader.init(applicationName, applicationVersion, countryCode, currentLanguage, screenWidth);

			// Launch background manager
			backgroundManager =new BackgroundManager(dataLoader, context);
			backgroundManager.init();
			isInitialized=true;
		}
	}

	/**
	 * Method called to retrieve Advertising resources
	 * 
	 * @param adType type of Ad
	 * @param subType subtype of Ad
	 * @param callbackInterface Callback / listener to be notified when Ad is ready / failed. Pass null is you do not need callbacks!
	 * @param userData Instance social data as an object. The object will be passed to onAdReceived / onAdFailed
	 */
	public void getAdvertising(final Context context, final int adType, final String subType, final AdInAppsInterface callbackInterface, final Object userData){
		// After onDestroy, requests are dropped and no callback fires.
		if(!onDestroyCalled){
			// Callbacks run on this daemon thread, not on the caller's thread.
			Thread t=new Thread(){

				@Override
				public void run() {
					try{
						// No loader means init was not called or the manager was destroyed.
						if(dataLoader ==null){
							if(callbackInterface!=null)callbackInterface.onAdFailed(adType, subType, userData);
							return;
						}
						AbstractAdvert ad=null;
						// When offline, ad stays null and the listener gets onAdFailed.
						if(dataLoader.isConnected()){
							// 2 = fullscreen, 1 = sponsoring: served from the cache
							if(adType==2 || adType==1){
								if(adType==2){
									// Taking a cached ad leaves a gap that the scheduled
									// background run refills.
									ad= dataLoader.getCachedFullScreenAdvert(context, subType);
								}else if(adType==1){
									ad= dataLoader.getCachedSponsoringAdvert(context, subType);
								}
								//ask background loader to fill cache as it is already handling the requests for fills
								backgroundManager.scheduleRun();
							}else{
								ad = dataLoader.getAdvertising(context, adType, subType);
							}
						}

						if(callbackInterface!=null){
							// An expired ad is reported as a failure, like a missing one.
							if(ad == null || ad.isExpired()){
								callbackInterface.onAdFailed(adType, subType, userData);
							}else{
								if(adType==2 || adType==1){
									//There is no further interaction with the Ad
									//Manager, so we must add the callback listener.
									adList.add(ad);
									addFullScreenCallbackInterface(ad, callbackInterface);
									callbackInterface.onAdReceived(ad, userData);
									//add a url to the list
									String callBackUrlString = dataLoader.getCallBackURL(ad.getAdvertising().getRef(), dataLoader.getCallBackUrlFromSettings());
									dataLoader.addUrl(callBackUrlString);
									backgroundManager.scheduleRun();
								}else{
									callbackInterface.onAdReceived(ad, userData);
								}
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						if(callbackInterface!=null)callbackInterface.onAdFailed(adType, subType, userData);
					}
				}
			};

			t.setDaemon(true);
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
		}
	}


	/**
	 * Adds AdInAppsInterface listener
	 */
	private void addFullScreenCallbackInterface(AbstractAdvert ad, AdInAppsInterface callbackFullScreenInterface) {
		try{
			// Locked because entries are added from request threads and read in
			// notifyAdDisplayMinTimeOver.
			synchronized (callbackInterfaces){
				callbackInterfaces.put(ad, callbackFullScreenInterface);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only fullscreen and sponsoring ads are registered, so other types never receive
	 * onAdMinTimeComplete.
	 */
	public void notifyAdDisplayMinTimeOver(AbstractAdvert advertising){
		try{
			synchronized (callbackInterfaces){
				if(!callbackInterfaces.isEmpty()){
					AdInAppsInterface callbackInterface = callbackInterfaces.get(advertising);
					if(callbackInterface!=null){
						callbackInterface.onAdMinTimeComplete(advertising);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}



	/**
	   * Resumes polling of settings
	   */
	  public void onResume() {
		  dataLoader.configureFileUtilPath();
	    if (backgroundManager != null) {
	      backgroundManager.onResume();
	      for(AbstractAdvert ad:adList){
	    	  ad.onResume();
	      }
	    }
	      
	  }

	  /**
	   * Pauses polling of settings
	   */

	  public void onPause() {
	    if (backgroundManager != null) backgroundManager.onPause();
	  }

	  
	  
	  /***
	   * Releases resources
	   */
	  public void onDestroy() {
		  // Set first so that requests arriving during teardown are dropped.
		  onDestroyCalled = true;
		  dataLoader.onDestroy();
		  backgroundManager.onDestroy();
		  if(callbackInterfaces != null){
			  callbackInterfaces.clear();
			  callbackInterfaces = null;
		  }
		  isInitialized = false;
		  backgroundManager = null;
		  dataLoader = null;
		  // The next getInstance builds a fresh manager.
		  instance = null;
	  }

}
