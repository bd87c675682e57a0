/*
 * Names shared by the parsers that extend BasicParser: element names, values of the n attribute on
 * p and ss elements, and labels stored with parsed values; matching uses equals, so case and
 * spelling must match the XML exactly.
 */
package orange.neo.adinapps.parsing;

public interface DTD {

	// *****************************************************
	// JEU DE RECLAME
	// *****************************************************
	public static final String URL = "url";
	
	public static final String URL_CLICK = "clickthrough-url";
	
	public static final String AD_REF = "adref";
	
	public static final String PLACEMENT = "placement";
	
	public static final String TEXT = "text";
	
	public static final String DELIVERY_START_DATE = "start-date";
	
	public static final String DELIVERY_END_DATE = "end-date";
	
	public static final String PRICING_MODEL = "pricing-model";
	
	/**
	 * Read only by SettingsParser, as the time to live.
	 */
	public static final String TIME_TO_LIVE = "st";
	
	
	// *****************************************************
	// JEU DE PARAMETRES GÉNÉRAUX
	// *****************************************************
	
	public static final String APPLICATION_ID = "ai";
	
	public static final String APPLICATION_VERSION = "av";
	
	public static final String SDK_VERSION = "kv";
	
	public static final String SETTINGS_VERSION = "sv";
	
	public static final String OPERATING_SYSTEM = "d";
	
	public static final String COUNTRY = "co";
	
	public static final String LANGUAGE = "la";
	
	public static final String SDK_ENABLED = "ao";
	
	/**
	 * p elements are dispatched on their n attribute (PARAMETER_NAME); n1 (PARAMETER_OPT_ID) names
	 * an ad-server URL.
	 */
	public static final String PARAMETER = "p";
	
	public static final String PARAMETER_NAME = "n";
	
	public static final String PARAMETER_OPT_ID = "n1";
	
	public static final String DATASET = "ss";
	
	
	// ATTRIBUS
	public static final String TIMEOUT_GLOBAL = "to";
	
	/**
	 * Timeouts and minimum display times are parsed with toInt, so non-numeric text becomes 0.
	 */
	public static final String TIMEOUT_SETTINGS_RETRIVE = "tos";
	
	public static final String TIMEOUT_AD_SERVER = "toa";
	
	public static final String DISPLAY_TIME_SPONSOR_MIN = "mts";
	
	public static final String DISPLAY_TIME_FULLSCREEN_MIN = "mtf";
	
	public static final String DISPLAY_TIME_EXPANDABLE_MIN = "mte";
	
	public static final String SETTINGS_TRIES_NB = "gst";

	public static final String SETTINGS_TRIES_TIMER = "tws";

	public static final String MESSAGE_LEAVE = "aps";
	
	public static final String MESSAGE_OK = "ok";
	
	public static final String MESSAGE_CANCEL = "nok";
	
	public static final String MESSAGE_NAVIGATION = "nav";
	
	
	/**
	 * Size names serve as n values and as the label stored with the integer read.
	 */
	public static final String SIZE_LARGE = "large";
	
	public static final String SIZE_XLARGE = "xlarge";
	
	public static final String SIZE_MEDIUM = "medium";
	
	public static final String SIZE_SMALL = "small";
	
	/**
	 * FS, SP, EB and CB entries also carry an n1 name; CR gives a single callback URL.
	 */
	public static final String URL_ADSERVER_FULLSCREEN = "FS";
	
	public static final String URL_ADSERVER_CONFIRM = "CR";
	
	public static final String URL_ADSERVER_SPONSORING = "SP";
	
	public static final String URL_ADSERVER_EXPANDABLE = "EB";
	
	public static final String URL_ADSERVER_BASIC = "CB";
	
	
	// *****************************************************
	// PARAMETRES GRAPHIQUES
	// *****************************************************
	public static final String FONT_SIZE = "s";

	/**
	 * Within an ss dataset these n values give font size, family and ad-mention text.
	 */
	public static final String FONT_FAMILY = "f";

	public static final String AD_MENTION = "am";

	/**
	 * Values of n on ss elements: three text entries yield fonts, two backgrounds yield colours.
	 */
	public static final String TEXT_SPONSORING = "sptext";

	public static final String TEXT_EXPANDABLE = "ebtext";

	public static final String TEXT_EXPANDABLE_AD_MENTION = "amtext";
	
	/**
	 * Colour components are fractions from 0 to 1, scaled to 0–255; t is read only for
	 * backgrounds.
	 */
	public static final String COLOR_RED = "r";

	public static final String COLOR_GREEN = "g";

	public static final String COLOR_BLUE = "b";

	public static final String COLOR_TRANSPARENCY = "t";
	
	public static final String BACKGROUND_EXPANDABLE = "fondEB";

	public static final String BACKGROUND_FULLSCREEN = "fondFS";

}
