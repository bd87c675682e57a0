package orange.neo.adinapps;

import java.util.Calendar;

import orange.neo.adinapps.com.model.Settings;
import orange.neo.adinapps.parsing.SettingsParser;
import orange.neo.adinapps.utils.FileUtils;

/**
 * Settings shared by all instances of the DataLoader. Singleton class.
 * 
 */
public class SharedSettings {

  /** The file name where the settings are cached. */
  private static final String SETTINGS_FILENAME = "settings.xml";

  /** Unique instance. */
  private static SharedSettings instance;

  /** Settings. */
  private Settings settings;

  /**
   * Private constructor.
   */
  private SharedSettings() {
  }

  /**
   * @return The instance of SharedSettings.
   */
  public static synchronized SharedSettings getInstance() {
    if (instance == null) {
      instance = new SharedSettings();
    }
    return instance;
  }

  /**
   * Initialization method.
   */
  public void init() {
    try {
      byte[] content = FileUtils.readBytesFromFile(SETTINGS_FILENAME);
      
      // A parse failure is caught and leaves the previous settings in place.
      if (content != null) {
        SettingsParser parser = new SettingsParser();
        parser.parse(content);
        settings = parser.getSettings();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Set the settings for all instances of the DataLoader.
   * 
   * @param s Settings to set. Could be null.
   */
  public synchronized void setSettings(final Settings s) {
    // The whole call holds the lock, so the file always matches the settings in memory.
    synchronized (this) {
      settings = s;
    }
    
    FileUtils.deleteFile(SETTINGS_FILENAME);
    
    // A null value leaves no file, so the next init() loads nothing.
    if (s != null) {
      try {
        FileUtils.writeBytesToFile(SETTINGS_FILENAME, s.getByteContent());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * @return The settings shared by all instances of the DataLoader.
   */
  public Settings getCurrentSettings() {
    synchronized (this) {
      return settings;  
    }
  }

  /**
   * @return The retrieve timeout for HTTP requests, in milliseconds.
   */
  public int getSettingsRetrieveTimeout() {
    int retrieveTimeout = -1;

    if (settings != null) {
      // Settings store seconds; the value returned is in milliseconds.
      retrieveTimeout = settings.getSettingsRetrieveTimeout() * 1000;
    }

    return retrieveTimeout;
  }

  /**
   * @return The number of settings download retries.
   */
  public int getSettingsRetries() {
    // Without settings, three tries allow the language and then the country fallback in
    // DataLoader.getSettings().
    int retrieveNumber = 3;
    
    if (settings != null) {
      retrieveNumber = settings.getSettingsRetrieveNumber();
    }
    
    return retrieveNumber;
  }
  
  /**
   * @return The delay in milliseconds between each new settings download try.
   */
  public int getSettingsDelayBetweenRetries() {
    int retrieveTimer = 100;
    
    if (settings != null) {
      // The cast applies before the multiply, giving whole seconds in milliseconds.
      retrieveTimer = (int) settings.getSettingsRetrieveTimer() * 1000;
    }
    
    return retrieveTimer;
  }
  
  /**
   * @return True if the shared settings need update.
   */
  public boolean needUpdate() {
    boolean settingsAreOutdated = true;
    
    if (settings != null) {
      Calendar now = Calendar.getInstance();
      // Calendar.after() returns false for a null or non-Calendar date, which then counts as not
      // outdated.
      settingsAreOutdated = now.after(settings.getValidUntil());
    }
    
    return settingsAreOutdated;
  }
}
