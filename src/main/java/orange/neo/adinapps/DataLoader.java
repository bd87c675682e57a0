package orange.neo.adinapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import orange.neo.adinapps.com.HttpService;
import orange.neo.adinapps.com.model.Advertising;
import orange.neo.adinapps.com.model.Settings;
import orange.neo.adinapps.parsing.AdvertisingParser;
import orange.neo.adinapps.ui.component.advert.AbstractAdvert;
import orange.neo.adinapps.ui.component.advert.BasicAdvertising;
import orange.neo.adinapps.ui.component.advert.ExpandableAdvertising;
import orange.neo.adinapps.ui.component.advert.FullScreenAdvertising;
import orange.neo.adinapps.ui.component.advert.SponsoringAdvertising;
import orange.neo.adinapps.utils.ConnectivityUtils;
import orange.neo.adinapps.utils.FileUtils;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Core DataLoader class.
 *
 */
public class DataLoader {

  /** Collection of URLs to call. */
  private static ArrayList<String> displayRecordsQueue;

  /** Context. */
  private Context context;

  /** Name of the file where the pending callback URLs are saved. */
  private static final String URL_LIST_FILENAME = "url_list.txt";

  /** Connectivity utility. */
  private ConnectivityUtils connUtils;

  /** Settings manager. */
  private SharedSettings settingsManager;

  /** User agent. */
  private String userAgent;

  /** The name of the application including the SDK into it. */
  private String applicationName;

  /** Version of the application. */
  private String applicationVersion;

  /** ISO 3166-1 alpha2 code. */
  private String orangeCountry;

  /** Language of the local. RFC 3066 code or ISO code. */
  private String language;

  /** The device screen size (width). */
  private int screenWidth;

  /**
   * Constructor.
   * @param c The context
   */
  public DataLoader(final Context c) {
    // The queue is static and shared by every instance, so only the first DataLoader creates it;
    // init() fills it from the file while it is empty.
    context = c;
    connUtils = new ConnectivityUtils(context);
    settingsManager = SharedSettings.getInstance();
    if (displayRecordsQueue == null) {
      displayRecordsQueue = new ArrayList<String>();
    }
    // A WebView is built only to read the platform's default user agent, which is then sent with
    // every ad request.
    WebView wv = new WebView(c);
    userAgent = wv.getSettings().getUserAgentString();
  }

  /**
   * Configure FileUtils path.
   */
  public void configureFileUtilPath() {
    // The directory name is built from applicationName, so this must run after init() has set it.
    File localAdFileDirectory = context.getDir("AdInApps_" + applicationName, Context.MODE_PRIVATE);
    FileUtils.setupPath(localAdFileDirectory);
  }

  /**
   * Initialization of the settings.
   *
   * @param appName The name of the application including the SDK into it.
   * @param appVersion version of the android application
   * @param orangeC ISO 3166-1 alpha2 code.
   * @param lang Language of the local. RFC 3066 code or ISO code.
   * @param screenW The device screen size (width)
   */
  public void init(final String appName, final String appVersion, final String orangeC,
      final String lang, final int screenW) {

    applicationName = appName;
    applicationVersion = appVersion;
    orangeCountry = orangeC;
    language = lang;
    screenWidth = screenW;

    // FileUtils must point at the app directory before the settings and URL list files are read
    // below.
    configureFileUtilPath();

    settingsManager.init();

    // If the cached settings are invalid we set them to null in order to download a new ones.
    if (cachedSettingsAreValid(settingsManager.getCurrentSettings()) == false) {
      // Setting null also deletes the settings file, so the next getSettings() result replaces it.
      settingsManager.setSettings(null);
    }

    // This only reloads when the queue is empty, so URLs already queued are never merged with the
    // file.
    getUrlListFromCache();
  }

  /**
   * @return True if a connection can be established, else false.
   */
  public boolean isConnected() {
    return connUtils.isConnected();
  }

  /**
   * Sends a HTTP GET request to fetch the last settings for this application.
   * @return True if valid settings were downloaded and stored, else false.
   */
  public boolean getSettings() {
    Settings newSettings = null;

    // Milliseconds; -1 when no settings are cached yet.
    int timeout = settingsManager.getSettingsRetrieveTimeout();
    int numberOfRetries = settingsManager.getSettingsRetries();

    int tries = 0;
    // The fallbacks below change only these copies, so later calls start again from the real ones.
    String country = orangeCountry;
    String lang = language;
    // do-while runs at least one request even if the retry count is zero or negative.
    do {
      tries++;

      if (tries > 1) {
        try {
          // With no cached settings this call throws, the catch swallows it and the retry goes
          // ahead without waiting.
          Thread.sleep((int) settingsManager.getCurrentSettings().getSettingsRetrieveTimer() * 1000);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // Later tries fall back to the default language, then the default country
      if (tries == 2) {
        lang = "default";
      } else if (tries == 3) {
        country = "default";
      }

      try {
        newSettings = HttpService.getSettings(applicationName, applicationVersion,
            country, lang, timeout);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } while (newSettings == null && tries < numberOfRetries);

    boolean isSettingsAcquired = false;
    if (newSettings != null && receivedSettingsAreValid(newSettings)) {
      if (settingsManager != null) {
        settingsManager.setSettings(newSettings);
      }
      isSettingsAcquired = true;
    }

    return isSettingsAcquired;
  }

  /**
   * Checks that the received settings match the SDK version and this application.
   *
   * @param settings The settings object to validate.
   * @return True if the received settings are valid, else false.
   */
  public boolean receivedSettingsAreValid(final Settings settings) {
    if (settings == null) {
      return false;
    }

    // Needs init() to have run, since a null applicationName or applicationVersion throws here;
    // all checks ignore case.
    return "G1R1".equalsIgnoreCase(settings.getSdkVersion())
        && applicationName.equalsIgnoreCase(settings.getApplicationId())
        && applicationVersion.equalsIgnoreCase(settings.getApplicationVersion());
  }

  /**
   * @param s Settings to check.
   * @return True if the settings given are valid, else false.
   */
  public boolean cachedSettingsAreValid(final Settings s) {
    if (s == null) {
      return false;
    }

    // Unlike received settings, cached ones are checked only for the SDK version.
    if ("G1R1".equalsIgnoreCase(s.getSdkVersion()) == false) {
      return false;
    }

    return true;
  }

  /**
   * @param adType The ad type integer value.
   * @param subType The ad subtype.
   * @return Always false.
   */
  public boolean adExistsInCache(final int adType, final String subType) {
    return false;
  }

  /**
   * @param c The context
   * @param subType The ad subtype
   * @return The fullscreen ad stored in the cache, else null.
   */
  public AbstractAdvert getCachedFullScreenAdvert(final Context c, final String subType) {
    try {
      // Type 2 is the full-screen case also used in getAdvertising.
      return getAdFromCache(c, 2, subType);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * @param c The context
   * @param subType The ad subtype
   * @return The sponsored ad stored in the cache, else null.
   */
  public AbstractAdvert getCachedSponsoringAdvert(final Context c, final String subType) {
    try {
      // Type 1 is the sponsoring case also used in getAdvertising.
      return getAdFromCache(c, 1, subType);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Call the ad server to get an ad.
   * @param c The context
   * @param adType The requested ad type
   * @param subType The subtype of the ad requested
   * @return The advert requested if succeeded, else null
   */
  public AbstractAdvert getAdvertising(final Context c, final int adType, final String subType) {
    AbstractAdvert ad = null;
    try {
      // No settings or a disabled SDK returns null before any network call.
      if (settingsManager.getCurrentSettings() == null) {
        return null;
      } else if (settingsManager.getCurrentSettings().isSdkEnabled() == false) {
        return null;
      }

      String url = settingsManager.getCurrentSettings().getAdUrl(adType, subType);

      if (TextUtils.isEmpty(url) == true) {
        return null;
      }
      // Seconds to milliseconds; only 0 to 30000 is kept, so 45 s gives 45000 and falls back to
      // -1.
      int timeout = settingsManager.getCurrentSettings().getAdServerTimeout() * 1000;
      // Out-of-range timeouts fall back to -1
      if ((timeout < 0) || (timeout > 30000)) {
        timeout = -1;
      }

      Advertising advertising = HttpService.getAdvertising(url, adType, subType, screenWidth,
          timeout, userAgent);

      if (advertising == null) {
        return null;
      }

      // The bitmap request reuses the same timeout as the ad request.
      Bitmap bitmap = HttpService.getRemoteBitmap(advertising.getUrl(), timeout);

      // Instantiate associated ad object
      switch (adType) {
      case 0:
        ad = new BasicAdvertising(c, this, advertising, bitmap);
        break;
      case 1:
        ad = new SponsoringAdvertising(c, this, advertising, bitmap, screenWidth);
        break;
      case 2:
        ad = new FullScreenAdvertising(c, this, advertising, bitmap);
        break;
      case 3:
        ad = new ExpandableAdvertising(c, this, advertising, bitmap,
            ExpandableAdvertising.POSITION_BOTTOM);
        break;
      case 4:
        ad = new ExpandableAdvertising(c, this, advertising, bitmap,
            ExpandableAdvertising.POSITION_TOP);
        break;
      default:
        break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return ad;
  }

  /**
   * @param c The context
   * @param adType the ad type
   * @param subType The subtype of the ad requested
   * @return An advertising if a correct ad exists in the cache, else null
   * @throws IOException Exception raised if a problem occurred when reading files.
   * @throws XmlPullParserException Exception raised if a problem occured when parsing the XML file.
   */
  private AbstractAdvert getAdFromCache(final Context c, final int adType, final String subType)
      throws IOException, XmlPullParserException {
    AbstractAdvert ad = null;

    String contentFilename;
    String bitmapFilename;

    // Compute filename according to the ad type
    switch (adType) {
    case 1:
      contentFilename = "sponsoring_" + subType + ".xml";
      bitmapFilename = "sponsoring_" + subType + ".bmp";
      break;
    case 2:
      contentFilename = "fullscreen_" + subType + ".xml";
      bitmapFilename = "fullscreen_" + subType + ".bmp";
      break;
    default:
      return null;
    }

    // Both files are checked before aborting so that one bad file removes the pair together.
    boolean abortLoading = false;

    byte[] xmlContent = FileUtils.readBytesFromFile(contentFilename);
    if (xmlContent.length <= 0) {
      abortLoading = true;
    }

    Bitmap bitmap = FileUtils.loadBitmap(bitmapFilename);
    if (bitmap == null) {
      abortLoading = true;
    }

    if (abortLoading == true) {
      // Errors found in loading the ad: the files are deleted.
      FileUtils.deleteFile(contentFilename);
      FileUtils.deleteFile(bitmapFilename);

      return null;
    }

    AdvertisingParser parser = new AdvertisingParser();
    parser.parse(xmlContent);
    Advertising advertising = parser.getAdvertising();

    if (advertising == null || bitmap == null) {
      // Files stay on disk when parsing gives no ad; a parse exception also leaves them.
      return null;
    }

    // Instantiate associated ad object
    switch (adType) {
    case 1:
      ad = new SponsoringAdvertising(c, this, advertising, bitmap, screenWidth);
      break;
    case 2:
      ad = new FullScreenAdvertising(c, this, advertising, bitmap);
      break;
    default:
      return null;
    }

    // A cached ad is served once: its files are removed after a successful load.
    FileUtils.deleteFile(contentFilename);
    FileUtils.deleteFile(bitmapFilename);

    return ad;
  }

  /**
   * Method which prepare callBack URLs which are sent after views and clicks.
   * @return String
   * @param ref
   *        ref of settings
   * @param url
   *        callBackUrl of settings
   */
  public String getCallBackURL(final String ref, final String url) {

    Date nowDate = new Date();
    // Local time zone; the stamp has the form yyyyMMddTHHmmss.SSS.
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat sdfHour = new SimpleDateFormat("HHmmss.SSS");

    StringBuffer now = new StringBuffer();
    now.append(sdfDate.format(nowDate));
    now.append("T");
    now.append(sdfHour.format(nowDate));

    // Every occurrence of each placeholder is replaced; ref and url must be non-null.
    String urlRep = url.replace("[adref]", ref);
    urlRep = urlRep.replace("[ts]", now);

    return urlRep;
  }

  /**
   * @return The first element of the callback queue, or null if it is empty.
   */
  public String getUrl() {
    // Peeks without removing; the caller removes the URL with removeURL() once it is sent.
    if (displayRecordsQueue.isEmpty() == false) {
      return displayRecordsQueue.get(0);
    }
    return null;
  }

  /**
   * @param value The value to remove.
   */
  public void removeURL(final String value) {
    // Removes only the first equal entry, so duplicates stay queued.
    displayRecordsQueue.remove(value);
  }

  /**
   * @param url The URL to add in the callback queue.
   */
  public void addUrl(final String url) {
    // The queue is null only before the first DataLoader is built.
    if (displayRecordsQueue != null) {
      displayRecordsQueue.add(url);
    }
  }

  /**
   * @return The device screen width.
   */
  public int getScreenWidth() {
    return screenWidth;
  }


  /**
   * Get CallBackUrl.
   * @return CallBackUrl from SharedSettings
   */
  public String getCallBackUrlFromSettings() {
    // Throws if no settings are loaded.
    return settingsManager.getCurrentSettings().getCallBackUrl();
  }

  /**
   * Saves the callback URL queue to a file.
   */
  private void saveUrlListOnCache() {
    // Deleting and recreating means an empty queue leaves an empty file.
    FileUtils.deleteFile(URL_LIST_FILENAME);

    try {
      FileUtils.createFile(URL_LIST_FILENAME);

      if (displayRecordsQueue.isEmpty() ==  false) {
        byte[] content;
        String text = "";
        for (int i = 0; i < displayRecordsQueue.size(); i++) {
          // One URL per line; a null entry is written as "null", which the loader skips.
          text = text + displayRecordsQueue.get(i) + "\n";
        }
        content = EncodingUtils.getBytes(text, "US-ASCII");
        FileUtils.writeBytesToFile(URL_LIST_FILENAME, content);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the callback URL queue from its file.
   */
  private void getUrlListFromCache() {

    // If the queue is empty we reload it from the file
    if (displayRecordsQueue.isEmpty() == true) {
      try {
        byte[] orignContent = FileUtils.readBytesFromFile(URL_LIST_FILENAME);

        if (orignContent.length > 0) {
          String content = EncodingUtils.getString(orignContent, "US-ASCII");
          StringTokenizer stk = new StringTokenizer(content, "\n");

          while (stk.hasMoreElements() == true) {
            String url = stk.nextToken();
            if (TextUtils.isEmpty(url) == false && url != null && !"null".equals(url)) {
              displayRecordsQueue.add(url);
            }
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * When the DataLoader is destroyed, all remaining callback URLs
   * are written in a file.
   */
  public void onDestroy() {
    // The queue is saved and kept, as it is static and other instances may still use it.
    saveUrlListOnCache();
    connUtils = null;
    settingsManager = null;
  }
}
