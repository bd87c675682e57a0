package orange.neo.adinapps;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import orange.neo.adinapps.com.HttpService;
import orange.neo.adinapps.com.model.Advertising;
import orange.neo.adinapps.ui.component.advert.AbstractAdvert;
import orange.neo.adinapps.utils.FileUtils;

/***
 * Background manager, which communicates with cache through DataLoader
 */
public class BackgroundManager {

  /**
   * Content filenames, as they are saved to file system
   */
  public static final String FULLSCREEN_FILENAME = "fullscreen",
    SPONSORING_FILENAME = "sponsoring";
  /**
   * Cache files are named type_subtype plus extension; for example subtype A gives
   * fullscreen_A.xml and fullscreen_A.bmp.
   */
  public static final String EXTENSION_XML = ".xml", EXTENSTION_BMP = ".bmp";

  /**
   * Relaunch manager parameters
   */
  private static final int RELAUNCH_INTERVAL = 20000; // =20s

  /**
   * File list of push actions
   */
  public static final String URL_FILENAME = "url_list.txt";

  /**
   * True if updates must be suspended
   */
  private boolean onPauseCalled = false;

  /**
   * True if the manager object is killed
   */
  private boolean onDestroyCalled = false;

  /**
   * Contexts
   */
  private Context context;

  /**
   * Manager of settings info from server
   */
  private SharedSettings settingsManager;

  /**
   * Data loader (controller) to use for this instance
   */
  private DataLoader dataLoader;

  /**
   * Timer to use for relaunching the pass due to possible type of call
   */
  private Timer relaunchTimer;

  /**
   * Task executed by the timer
   */
  private TimerTask relaunchTask;

  /**
   * Flag to let the manager know that an urgent rerun of the pass is required,
   * because there is some modification in the cache
   */
  private boolean relaunchAfterActions;

  /**
   * Flag contexts for the run pass, where we can set:
   *  - getSettings = true if the new settings should be refreshed
   *  - nextEmpty...Subtype != null if a new ad is needed and for which subtype
   *  - pushRecords = next recorded callback URL to push
   */
  private boolean getSettings, needNewAdInCache;
  private String nextEmptyFullScreenSubtype, nextEmptySponsoringSubtype,  pushRecords;

  /**
   * Internal thread for background tasks
   */
  private Thread bgThread;

  /**
   * Constructor where internal dependencies are resolved
   */
  public BackgroundManager(DataLoader dataLoader, Context c) {
    settingsManager = SharedSettings.getInstance();
    this.dataLoader = dataLoader;
    this.context = c;
  }

  /**
   * INIT and run settings polling
   */
  public void init() {
    startBGThread();
  }

  /**
   * Starts a thread to get (after setting up its priority) new settings,
   * prefetch new content if needed and handle any other added actions needed for the cache
   */
  private synchronized void startBGThread() {
    // A pause or destroy stops new passes. If a pass is still alive, it is only flagged to rerun,
    // so two passes never run together.
    if (onPauseCalled || onDestroyCalled) return;
    if (bgThread != null && bgThread.isAlive()) {
      relaunchAfterActions = true;
    } else {
      bgThread = new Thread() {

        @Override
        public void run() {
          runNewActionsLoop();
        }
      };
      bgThread.setDaemon(true);
      bgThread.setPriority(Thread.MAX_PRIORITY);
      bgThread.start();
    }
  }

  /**
   * Timer setup for new runs of new run pass, set by timer
   */

  private void timerSetup() {
    if (onPauseCalled || onDestroyCalled) return;
    relaunchTimer = new Timer();
    relaunchTask = new TimerTask() {

      @Override
      public void run() {
        startBGThread();
      }
    };
    // One-shot timer that fires once after 20 s. A new one is armed only when a pass ends with
    // nothing left to do.
    relaunchTimer.schedule(relaunchTask, RELAUNCH_INTERVAL);

  }

  /**
   * Timer cancel
   */
  private void timerCancel() {
    if (relaunchTimer == null) return;
    try {
      relaunchTimer.cancel();
      relaunchTimer.purge();
      relaunchTimer = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /***
   * Requests a new run pass: at once if a timer is pending, otherwise after the current pass
   */
  public synchronized void scheduleRun() {
    // The timer is cancelled when a pass starts, so a null timer usually means a pass is running.
    // The request is folded into that pass.
    if (relaunchTimer == null) {
      relaunchAfterActions = true;
    } else {
      startBGThread();
    }
  }

  /**
   * New loop of fetch new settings (if needed), which schedules further steps
   */
  private void runNewActionsLoop() {
    // Cancelled first so the pending timer cannot start a second pass during this one.
    timerCancel();
    if (onPauseCalled || onDestroyCalled) return;
    // Settings are fetched when there are none yet or when they need an update.
    getSettings = settingsManager.getCurrentSettings() == null || settingsManager.needUpdate();
    if (settingsManager != null && settingsManager.getCurrentSettings() != null) {
      nextEmptyFullScreenSubtype = nextEmptyCacheSubtype(2);
      nextEmptySponsoringSubtype = nextEmptyCacheSubtype(1);
      
    }
      if (dataLoader != null) {
        // A non-null URL here means a push is pending.
        pushRecords = dataLoader.getUrl();
      }
      runActionsPass();
  }

  /**
   * Clears this pass's flags. The subtype flags survive only while needNewAdInCache is set.
   */
  private void cancelRunFlags() {
	  getSettings = false;
	  pushRecords = null;
	  relaunchAfterActions = false;
	  if(!needNewAdInCache){
		  nextEmptyFullScreenSubtype = null;
		  nextEmptySponsoringSubtype = null;
	  }
  }

  /**
   * This pass fetches settings and does with them what is needed, as well as prepare the needed caches
   * and then call timer
   */
  private void runActionsPass() {
    // One step per call, then a recursive call, in this order: settings, sponsoring, fullscreen,
    // URL push, rerun, sleep.
    if (onPauseCalled || onDestroyCalled || settingsManager == null) {
      cancelRunFlags();
      return;
    }
    if (getSettings) {
      boolean networkSettingsSuccess = dataLoader.getSettings();
      // after the process, no matter is it successful or not, run it once more
      // for the new settings to be handled at a better time
      if (settingsManager != null && settingsManager.getCurrentSettings() != null) {
        getSettings = false;
        if (networkSettingsSuccess) {
          nextEmptyFullScreenSubtype = nextEmptyCacheSubtype(2);
          nextEmptySponsoringSubtype = nextEmptyCacheSubtype(1);
        } else {
          // Set around cancelRunFlags so the subtypes found at loop start survive a failed
          // settings fetch.
          needNewAdInCache = true;
          cancelRunFlags();
          needNewAdInCache = false;
        }
      } else {
        cancelRunFlags();
      }
      // getSettings is now false on every path, so the next call moves on to the other steps.
      runActionsPass();
    } else if (nextEmptySponsoringSubtype != null) {
      // After a successful cache, look for the next empty subtype. A failure stops sponsoring
      // caching until the next loop, with no retry.
      if (cacheAdvert(1, nextEmptySponsoringSubtype)) {
        nextEmptySponsoringSubtype = nextEmptyCacheSubtype(1);
      } else {
        nextEmptySponsoringSubtype = null;
      }
      runActionsPass();
    } else if (nextEmptyFullScreenSubtype != null) {
	      if (cacheAdvert(2, nextEmptyFullScreenSubtype)) {
	        nextEmptyFullScreenSubtype = nextEmptyCacheSubtype(2);
	      } else {
	        nextEmptyFullScreenSubtype = null;
	      }
	      runActionsPass();
    } else if (pushRecords != null) {
      // Cleared before pushing, so a failed push ends pushing for this pass. The URL stays listed
      // for a later pass.
      pushRecords = null;
      if (recordImpressions()) {
        pushRecords = dataLoader.getUrl();
      }
      runActionsPass();
    // the following means that a modification is done in the cache and we must rerun the pass at once
    } else if (relaunchAfterActions) {
      relaunchAfterActions = false;
      runNewActionsLoop();
    // the following means that it is time to go to sleep
    } else {
      // Only this idle branch arms the timer, which keeps polling every 20 s.
      if (relaunchTimer == null) {
		try {
			timerSetup();
		} catch (Exception e) {
			e.printStackTrace();
		}
      }
    }
  }

  /**
   * This function looks whether there is a subtype for which there is not yet a full advert cached
   * 
   * @param type 2 = Ad_Type_Interstitial / 1 = Ad_Type_Sponsoring
   * @return subtype of Ad, which does not have one cached advert or null if there is current cache for all of them
   */
  private String nextEmptyCacheSubtype(int type) {
    // A subtype counts as cached only when both its xml and bmp files exist. The first one missing
    // either file is returned, in settings order. An unknown type gives null.
    if (onPauseCalled || onDestroyCalled) return null;
    String subtype = null;
    Iterator<String> iterator = null;
    String s_name = null;
    List<String> list = null;

    if (type == 2) {
    	list = settingsManager.getCurrentSettings().getFullScreenSubTypes();
    	s_name = FULLSCREEN_FILENAME + "_";

    } else if (type == 1) {
    	list = settingsManager.getCurrentSettings().getSponsoringSubTypes();
    	s_name = SPONSORING_FILENAME + "_";
    }

    if (list != null) {

      iterator = list.listIterator();
      while (iterator.hasNext()) {
        subtype = iterator.next();
        if (FileUtils.doesThisFileExist(s_name + subtype + EXTENSION_XML) && FileUtils.doesThisFileExist(s_name + subtype + EXTENSTION_BMP)) {
          subtype = null;
          continue;
        } else {
          return subtype;
        }
      }
    }
    return null;
  }

  private boolean cacheAdvert(int type, String subtype) {
    try {
      if (onPauseCalled || onDestroyCalled) return false;
      String s_name = null;
      if (type == 2) {
        s_name = FULLSCREEN_FILENAME;
      } else if (type == 1) {
        s_name = SPONSORING_FILENAME;
      }
      // Files are written only when both the advertising data and the image are present. Any
      // exception returns false.
      AbstractAdvert advert = dataLoader.getAdvertising(context, type, subtype);
      if (advert != null) {
        Advertising adv = advert.getAdvertising();
        Bitmap bmp = advert.getImage();
        if (adv != null && bmp != null) {
          FileUtils.writeBytesToFile(s_name + "_" + subtype + EXTENSION_XML, adv.getByteContent());
          FileUtils.saveBitmapToFile(bmp, s_name + "_" + subtype + EXTENSTION_BMP);
          return true;
        }
        return false;
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Sends the next recorded callback URL to the server and removes it from the list on success.
   * 
   * @return true if something was pushed
   */
  private boolean recordImpressions() {
    if (onPauseCalled || onDestroyCalled) return false;
    try {
      // Pushes the URL that getUrl returns now. It is removed only when the request reports
      // success.
      String cbUrl = dataLoader.getUrl();
      boolean pushed = HttpService.getCallBackUrlRequest(cbUrl);
      if (pushed) {
        dataLoader.removeURL(cbUrl);
        return true;
      } else {
	    return false;
	  }
      
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Resumes polling of settings
   */
  public void onResume() {
    // The first pass after resume starts when the timer fires, 20 s later. A timer that fired
    // during the pause started nothing, so the timer is always armed anew.
    onPauseCalled = false;
    timerCancel();
    timerSetup();
  }

  /**
   * Pauses polling of settings
   */

  public void onPause() {
    // Every step checks this flag, so a running pass stops at its next step.
    onPauseCalled = true;
  }
  
  
  /***
   * Releases resources
   */
  public void onDestroy() {
	  // The timer is cancelled before the flag is set, so no further pass is started by it.
	  timerCancel();
	  onDestroyCalled = true;
	  settingsManager = null;
	  dataLoader = null;
  }

}
