/*
 * Holds one parsed settings document: timeouts, display times, button texts, fonts, colours, retry
 * values, an on/off flag and, for each ad type, a map from subtype to ad URL. Parsers fill it
 * through setters and add methods, which create the maps lazily. Callers then look up an ad URL
 * with getAdUrl and a screen size token with getScreenSizeValue. Setting the time to live also
 * stamps the expiry, so the order of setTimeToLive and setValidUntil decides which expiry is kept.
 */
package orange.neo.adinapps.com.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Settings {
	
	/**
	 * Key under which the add URL methods store a URL given with a null or empty subtype. Lookups
	 * do not apply this mapping, so callers must pass this key themselves to reach that entry.
	 */
	public static final String DEFAULT_KEY="empty";

    /* Version of the settings. */
    private String settingsVersion;
    /* Version of the application. */
    private String applicationVersion;
    /* ID of the application for which the settings are requested. */
    private String applicationId;
    /* Country for which the settings are sought. */
    private String orangeCountry;
    /* Language used. */
    private String language;
    /* Version of the SDK. */
    private String sdkVersion;
    /* Operating system. */
    private String operatingSystem;
    /* Duration in seconds during which the settings are considered valid. */
    private int timeToLive;
    /* Global timeout */
	private int globalTimeout;
    /* Duration for connection loading settings. */
    private int settingsRetrieveTimeout;
    /* Duration for the connection to the ad server. */
    private int adServerTimeout;
    /* Minimum display time for sponsoring type ad*/
    private int sponsoringMinDisplayTime;
    /* Minimum display time for full screen type ad*/
    private int fullScreenMinDisplayTime;
    /* Minimum display time for expandable type ad*/
    private int expandableMinDisplayTime;
    /* Text of the OK button */
    private String textButtonOk;
    /* Text of the cancel button */
    private String textButtonCancel;
    /* Navigation message */
    private String messageNavigation;
    /* Font for sponsoring type ad */
	private Font sponsoringFont;
	/* Font for expandable type ad */
	private Font expandableFont;
	/* Default background color for expandable type ad */
	private int expandableBackgroundColor;
	/* Default background color for full screen type ad*/
	private int fullScreenBackgroundColor;
	/* Font of the ad mention for expandable type ad */
	private Font expandableAdMentionFont;
	/* Advertising urls by sub type for full screen type ad*/
    private HashMap<String, String> fullScreenUrls= null;
    /* Advertising urls by sub type for expandable type ad*/
    private HashMap<String, String> expandableUrls = null;
    /* Advertising urls by sub type for sponsoring type ad*/
    private HashMap<String, String> sponsoringUrls = null;
    /* Advertising urls by sub type for basic type ad*/
    private HashMap<String, String> basicUrls = null;
    /* Callback URL */
    private String callBackUrl;
    /* Date until which the settings are valid */
    private Calendar validUntil;
    /* Number of attempts to retrieve the settings */
	private int settingsRetrieveNumber;
    /* Interval between several attempts */
	private float settingsRetrieveTimer;
    /* Leave message */
	private String messageLeave;
    /* Status of the SDK (Enable/Disable) */
	private boolean sdkEnabled;
    /* Map for screen size */
	private HashMap<Integer,String> screenSizeValues;
    /* Raw byte content */
    private byte []byteContent;
    
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getApplicationVersion() {
		return applicationVersion;
	}
	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}
	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public String getSettingsVersion() {
		return settingsVersion;
	}
	public void setSettingsVersion(String settingsVersion) {
		this.settingsVersion = settingsVersion;
	}
	public String getOperatingSystem() {
		return operatingSystem;
	}
	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}
	public String getOrangeCountry() {
		return orangeCountry;
	}
	/**
	 * Its name differs from the getter's, but it writes the same field that the matching getter
	 * reads.
	 */
	public void setCountry(String orangeCountry) {
		this.orangeCountry = orangeCountry;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public int getTimeToLive() {
		return timeToLive;
	}
	/**
	 * Also recomputes the expiry from the current clock.
	 */
	public void setTimeToLive(int timeToLive) {
		this.timeToLive = timeToLive;
        validUntil = Calendar.getInstance();
        // Expiry is now plus timeToLive seconds: 3600 set at 10:00 gives 11:00. A later
        // setValidUntil replaces this value, while one made earlier is overwritten here.
        validUntil.add(Calendar.SECOND, timeToLive);
	}
    public Calendar getValidUntil() {
        return validUntil;
    }
    
	/**
	 * Replaces the expiry without changing timeToLive, so the two can disagree afterwards.
	 */
	public void setValidUntil(Calendar validUntil) {
        this.validUntil = validUntil;
    }

    public int getGlobalTimeout() {
		return globalTimeout;
	}

	public void setGlobalTimeout(int globalTimeout) {
		this.globalTimeout = globalTimeout;
	}

	public int getSettingsRetrieveTimeout() {
		return settingsRetrieveTimeout;
	}

	public void setSettingsRetrieveTimeout(int settingsRetrieveTimeout) {
		this.settingsRetrieveTimeout = settingsRetrieveTimeout;
	}

	public int getAdServerTimeout() {
		return adServerTimeout;
	}

	public void setAdServerTimeout(int adServerTimeout) {
		this.adServerTimeout = adServerTimeout;
	}

	public Font getSponsoringFont() {
		return sponsoringFont;
	}

	public void setSponsoringFont(Font sponsoringFont) {
		this.sponsoringFont = sponsoringFont;
	}

	public Font getExpandableFont() {
		return expandableFont;
	}

	public void setExpandableFont(Font expandableFont) {
		this.expandableFont = expandableFont;
	}

	public Font getExpandableAdMentionFont() {
		return expandableAdMentionFont;
	}

	public void setExpandableAdMentionFont(Font expandableAdMentionFont) {
		this.expandableAdMentionFont = expandableAdMentionFont;
	}

    /**
     * Returns the live map, so a caller's changes affect later lookups. It is null if no URL was
     * ever added. The other URL map getters behave the same way.
     */
    public HashMap<String, String> getFullScreenUrls() {
        return fullScreenUrls;
    }

    /**
     * Replaces the whole map, including any entries added earlier through addFullScreenUrl.
     */
    public void setFullScreenUrls(HashMap<String, String> fullScreenUrls) {
        this.fullScreenUrls = fullScreenUrls;
    }

    public HashMap<String, String> getExpandableUrls() {
        return expandableUrls;
    }

    public void setExpandableUrls(HashMap<String, String> expandableUrls) {
        this.expandableUrls = expandableUrls;
    }

    public HashMap<String, String> getSponsoringUrls() {
        return sponsoringUrls;
    }

    public void setSponsoringUrls(HashMap<String, String> sponsoringUrls) {
        this.sponsoringUrls = sponsoringUrls;
    }

    public HashMap<String, String> getBasicUrls() {
        return basicUrls;
    }

    public void setBasicUrls(HashMap<String, String> basicUrls) {
        this.basicUrls = basicUrls;
    }

    /**
     * Only stored here; no lookup in this class checks it before returning a URL.
     */
    public boolean isSdkEnabled() {
		return sdkEnabled;
	}

	public void setSdkEnabled(boolean sdkEnabled) {
		this.sdkEnabled = sdkEnabled;
	}
	public int getSettingsRetrieveNumber() {
		return settingsRetrieveNumber;
	}
	public void setSettingsRetrieveNumber(int settingsRetrieveNumber) {
		this.settingsRetrieveNumber = settingsRetrieveNumber;
	}
	/**
	 * Kept as a float, unlike the int timeouts and the int retry count.
	 */
	public float getSettingsRetrieveTimer() {
		return settingsRetrieveTimer;
	}
	public void setSettingsRetrieveTimer(float settingsRetrieveTimer) {
		this.settingsRetrieveTimer = settingsRetrieveTimer;
	}
	public String getMessageLeave() {
		return messageLeave;
	}
	public void setMessageLeave(String messageLeave) {
		this.messageLeave = messageLeave;
	}
	public String getTextButtonOk() {
		return textButtonOk;
	}
	public void setTextButtonOk(String textButtonOk) {
		this.textButtonOk = textButtonOk;
	}
	public String getTextButtonCancel() {
		return textButtonCancel;
	}
	public void setTextButtonCancel(String textButtonCancel) {
		this.textButtonCancel = textButtonCancel;
	}
	public String getMessageNavigation() {
		return messageNavigation;
	}
	public void setMessageNavigation(String messageNavigation) {
		this.messageNavigation = messageNavigation;
	}
	public int getExpandableBackgroundColor() {
		return expandableBackgroundColor;
	}
	public void setExpandableBackgroundColor(int expandableBackgroundColor) {
		this.expandableBackgroundColor = expandableBackgroundColor;
	}
	
	public int getFullScreenBackgroundColor() {
		return fullScreenBackgroundColor;
	}

	public void setFullScreenBackgroundColor(int fullScreenBackgroundColor) {
		this.fullScreenBackgroundColor = fullScreenBackgroundColor;
	}
	
	public int getSponsoringMinDisplayTime() {
		return sponsoringMinDisplayTime;
	}
	public void setSponsoringMinDisplayTime(int sponsoringMinDisplayTime) {
		this.sponsoringMinDisplayTime = sponsoringMinDisplayTime;
	}
	public int getFullScreenMinDisplayTime() {
		return fullScreenMinDisplayTime;
	}
	public void setFullScreenMinDisplayTime(int fullScreenMinDisplayTime) {
		this.fullScreenMinDisplayTime = fullScreenMinDisplayTime;
	}
	public int getExpandableMinDisplayTime() {
		return expandableMinDisplayTime;
	}
	public void setExpandableMinDisplayTime(int expandableMinDisplayTime) {
		this.expandableMinDisplayTime = expandableMinDisplayTime;
	}

	/**
	 * Creates the map on first use. A null or empty subtype is stored under DEFAULT_KEY, and a
	 * repeated subtype overwrites the earlier URL.
	 */
	public void addFullScreenUrl(String subType, String url){
        if(fullScreenUrls==null){
            fullScreenUrls=new HashMap<String, String>();
        }
        if(TextUtils.isEmpty(subType)){
            subType=DEFAULT_KEY;
        }
        fullScreenUrls.put(subType, url);
    }

    /**
     * Same rules as addFullScreenUrl: lazy map creation, an empty subtype stored under
     * DEFAULT_KEY, and the last URL winning.
     */
    public void addSponsoringUrl(String subType, String url){
        if(sponsoringUrls==null){
            sponsoringUrls=new HashMap<String, String>();
        }
        if(TextUtils.isEmpty(subType)){
        	subType= DEFAULT_KEY;
        }
        sponsoringUrls.put(subType, url);
    }

    /**
     * Same rules as addFullScreenUrl. Both expandable ad types later read from this one map.
     */
    public void addExpandableUrl(String subType, String url){
        if(expandableUrls==null){
            expandableUrls=new HashMap<String, String>();
        }
        if(TextUtils.isEmpty(subType)){
        	subType= DEFAULT_KEY;
        }
        expandableUrls.put(subType, url);
    }

    /**
     * Same rules as addFullScreenUrl, applied to the basic map that getAdUrl reads for type 0.
     */
    public void addBasicUrl(String subType, String url){
        if(basicUrls==null){
            basicUrls=new HashMap<String, String>();
        }
        if(TextUtils.isEmpty(subType)){
        	subType= DEFAULT_KEY;
        }
        basicUrls.put(subType, url);
    }
    
    /**
     * Maps a width to the token that getScreenSizeValue returns. A repeated width replaces its
     * earlier token.
     */
    public void addScreenSizeKey(int witdh,String key){
        if(screenSizeValues==null){
        	screenSizeValues=new HashMap<Integer, String>();
        }
        screenSizeValues.put(witdh, key);
    }

    /**
     * Exact key lookup: a null or empty subtype is not mapped to DEFAULT_KEY. Null comes back when
     * the map or the entry is missing.
     */
    public String getFullScreenUrl(String subType){
        return fullScreenUrls==null ? null :fullScreenUrls.get(subType);
    }

    public String getSponsoringUrl(String subType){
    	return sponsoringUrls==null ? null :sponsoringUrls.get(subType);
    }

    public String getExpandableUrl(String subType){
        return expandableUrls==null ? null :expandableUrls.get(subType);
    }
    
    public String getBasicUrl(String subType){
        return basicUrls==null ? null :basicUrls.get(subType);
    }
    
    // Falls back to the largest known width below the given one
    public String getScreenSizeValue(int witdh){
    	// No sizes were ever added, so there is nothing to fall back to.
    	if(screenSizeValues==null){
    	  return null;
    	}
    	if(screenSizeValues.get(witdh)==null){
    		// Starting at 0 means only positive widths can be chosen. If no stored width is
    		// smaller, the lookup below is for key 0.
    		int appropriateKey=0;
    	    for(Integer key : screenSizeValues.keySet()){
    	    	// Keeps the largest stored width strictly below the requested one. With keys 320,
    	    	// 480 and 720 and width 600, 320 and then 480 pass, and 720 is not below 600, so
    	    	// 480's token is returned.
    	    	if(key<witdh && key>appropriateKey){
    	    		appropriateKey=key;
    	    	}
    	    }
    	    // With width 200 and keys 320 and 480, appropriateKey stays 0, so this returns null
    	    // unless width 0 was stored.
    	    return screenSizeValues.get(appropriateKey);
    	}else{
    		// An exact match, such as width 480 with key 480, skips the fallback search.
    		return screenSizeValues.get(witdh);
    	}
    }
    
    public String getAdUrl(int type, String subType){
    	String adUrl=null;
    	// Types 0 to 4 each select a map, with 3 and 4 sharing the expandable one. Any other type
    	// leaves adUrl null, as does a missing subtype.
    	switch(type){
        	case 0: // basic
        		adUrl=getBasicUrl(subType);
        		break;
            case 1: // sponsoring
            	adUrl=getSponsoringUrl(subType);
            	break;
            case 2: // full screen
            	adUrl=getFullScreenUrl(subType);
                break;
            case 3: // expandable
            case 4: // expandable slider
            	adUrl=getExpandableUrl(subType);
            	break;
    	}
    	return adUrl;
    }
    
    /**
     * Returns a fresh list of the keys in no fixed order, so changing the list leaves the map
     * untouched. It gives null rather than an empty list when there are no keys. DEFAULT_KEY is
     * included if a URL was stored under it.
     */
    public List<String> getFullScreenSubTypes(){
    	if(fullScreenUrls==null || fullScreenUrls.isEmpty()){
    		return null;
    	}else{
    		ArrayList<String> list=new ArrayList<String>();
    		list.addAll(fullScreenUrls.keySet());
    		return list;
    	}
    }
    
    /**
     * Same behaviour as getFullScreenSubTypes, for sponsoring subtypes.
     */
    public List<String> getSponsoringSubTypes(){
    	if(sponsoringUrls==null || sponsoringUrls.isEmpty()){
    		return null;
    	}else{
    		ArrayList<String> list=new ArrayList<String>();
    		list.addAll(sponsoringUrls.keySet());
    		return list;
    	}
    }
    
	public String getCallBackUrl() {
		return callBackUrl;
	}
	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

    public byte[] getByteContent() {
        return byteContent;
    }

    /**
     * Stores the array reference as given, without copying it.
     */
    public void setByteContent(byte[] byteContent) {
        this.byteContent = byteContent;
    }
}
