/*
 * Fills a Settings object from the settings XML. parse creates a pull parser over the bytes
 * through init, then, for non-empty content, walks every event: plain elements fill scalar fields,
 * p elements are dispatched on their n attribute, and ss elements hand the shared parser to
 * getFont or getColor, which consume events up to the dataset's closing tag before the main loop
 * continues. getSettings returns the object built by the last parse that had content.
 */
package orange.neo.adinapps.parsing;

import android.graphics.Color;

import java.io.IOException;

import orange.neo.adinapps.com.model.Font;
import orange.neo.adinapps.com.model.Settings;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingsParser extends BasicParser {
	/**
	 * Null until parse runs on non-empty content; each such call replaces it with a new object.
	 */
	private Settings settings;
	
	@Override
	public void parse(byte xmlContent[]) throws XmlPullParserException, IOException {
		String name = null;
		String p_name = null;
		
		init(xmlContent);
		// For empty content no Settings is built, so getSettings keeps returning whatever the
		// previous parse left, or null.
		if(xmlContent != null && xmlContent.length !=0){
			settings = new Settings();
			settings.setByteContent(xmlContent);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
	
					if ( APPLICATION_ID.equals(name) ) {
						settings.setApplicationId(parser.nextText());
					} else if ( APPLICATION_VERSION.equals(name) ) {
						settings.setApplicationVersion(parser.nextText());
					} else if ( SDK_VERSION.equals(name) ) {
						settings.setSdkVersion(parser.nextText());
					} else if ( SETTINGS_VERSION.equals(name) ) {
						settings.setSettingsVersion(parser.nextText());
					} else if ( OPERATING_SYSTEM.equals(name) ) {
						settings.setOperatingSystem(parser.nextText());
					} else if ( TIME_TO_LIVE.equals(name) ) {
						// toInt turns missing or non-numeric text into 0.
						settings.setTimeToLive(toInt(parser.nextText()));
					} else if ( SDK_ENABLED.equals(name) ) {
						// toBoolean lowercases first, so "TRUE", "Yes" or "ON" enable the SDK; any
						// other text, such as "0", disables it.
						settings.setSdkEnabled(toBoolean(parser.nextText()));
					} else if ( COUNTRY.equals(name) ) {
						settings.setCountry(parser.nextText());
					} else if ( LANGUAGE.equals(name) ) {
						settings.setLanguage(parser.nextText());
					} else if ( PARAMETER.equals(name) ) {
						// Without an n attribute p_name is null, no branch matches and the
						// element's text is passed over by the loop.
						p_name = parser.getAttributeValue(null, PARAMETER_NAME);
						if ( TIMEOUT_GLOBAL.equals(p_name) ) {
							settings.setGlobalTimeout(toInt(parser.nextText()));
						} else if ( TIMEOUT_SETTINGS_RETRIVE.equals(p_name) ) {
							settings.setSettingsRetrieveTimeout(toInt(parser.nextText()));
						} else if ( TIMEOUT_AD_SERVER.equals(p_name) ) {
							settings.setAdServerTimeout(toInt(parser.nextText()));
						} else if ( DISPLAY_TIME_SPONSOR_MIN.equals(p_name) ) {
							settings.setSponsoringMinDisplayTime(toInt(parser.nextText()));
						} else if ( DISPLAY_TIME_FULLSCREEN_MIN.equals(p_name) ) {
							settings.setFullScreenMinDisplayTime(toInt(parser.nextText()));
						} else if ( DISPLAY_TIME_EXPANDABLE_MIN.equals(p_name) ) {
							settings.setExpandableMinDisplayTime(toInt(parser.nextText()));
						} else if ( SETTINGS_TRIES_NB.equals(p_name) ) {
							// le nombre d'essais est augmenté de deux
							settings.setSettingsRetrieveNumber(toInt(parser.nextText()) + 2);
						} else if ( SETTINGS_TRIES_TIMER.equals(p_name) ) {
							// The timer keeps fractions via toFloat ("1.5" stays 1.5), while the
							// try count above adds two: "3" gives 5, unparsable text gives 2.
							settings.setSettingsRetrieveTimer(toFloat(parser.nextText()));
						} else if ( MESSAGE_LEAVE.equals(p_name) ) {
							settings.setMessageLeave(parser.nextText());
						} else if ( MESSAGE_OK.equals(p_name) ) {
							settings.setTextButtonOk(parser.nextText());
						} else if ( MESSAGE_CANCEL.equals(p_name) ) {
							settings.setTextButtonCancel(parser.nextText());
						} else if ( MESSAGE_NAVIGATION.equals(p_name) ) {
							settings.setMessageNavigation(parser.nextText());
						} else if ( SIZE_LARGE.equals(p_name) ) {
							// The integer text is the key and the size name its label: a large
							// entry with text 480 leads to addScreenSizeKey(480, "large").
							settings.addScreenSizeKey(toInt(parser.nextText()), SIZE_LARGE);
						} else if  ( SIZE_MEDIUM.equals(p_name) ) {
							settings.addScreenSizeKey(toInt(parser.nextText()), SIZE_MEDIUM);
						} else if ( SIZE_XLARGE.equals(p_name) ) {
							settings.addScreenSizeKey(toInt(parser.nextText()), SIZE_XLARGE);
						} else if ( SIZE_SMALL.equals(p_name) ) {
							settings.addScreenSizeKey(toInt(parser.nextText()), SIZE_SMALL);
						} else if ( URL_ADSERVER_FULLSCREEN.equals(p_name) ) {
							// n1 is read before nextText, because nextText moves the parser past
							// the start tag, where attributes are available.
							String urlName = parser.getAttributeValue(null, PARAMETER_OPT_ID);
							settings.addFullScreenUrl(urlName, parser.nextText());
						} else if( URL_ADSERVER_SPONSORING.equals(p_name) ) {
							String urlName = parser.getAttributeValue(null, PARAMETER_OPT_ID);
							settings.addSponsoringUrl(urlName, parser.nextText());
						} else if ( URL_ADSERVER_EXPANDABLE.equals(p_name) ) {
							String urlName = parser.getAttributeValue(null, PARAMETER_OPT_ID);
							settings.addExpandableUrl(urlName, parser.nextText());
						} else if ( URL_ADSERVER_BASIC.equals(p_name) ) {
							String urlName = parser.getAttributeValue(null, PARAMETER_OPT_ID);
							settings.addBasicUrl(urlName, parser.nextText());
						} else if ( URL_ADSERVER_CONFIRM.equals(p_name) ){
							// CR takes no n1: it sets one callback URL, and a later CR entry calls
							// the setter again.
							settings.setCallBackUrl(parser.nextText());
						}
						
					} else if ( DATASET.equals(name) ) {
						// getFont and getColor start at this ss start tag and stop on the ss end
						// tag, so the outer next() resumes after the dataset; ss elements with
						// other names leave their children to this loop.
						p_name = parser.getAttributeValue(null, PARAMETER_NAME);
						if ( TEXT_SPONSORING.equals(p_name) ) {
							settings.setSponsoringFont(getFont(parser));
						} else if ( TEXT_EXPANDABLE.equals(p_name) ) {
							settings.setExpandableFont(getFont(parser));
						} else if ( TEXT_EXPANDABLE_AD_MENTION.equals(p_name) ) {
							settings.setExpandableAdMentionFont(getFont(parser));
						} else if ( BACKGROUND_EXPANDABLE.equals(p_name) ) {
							settings.setExpandableBackgroundColor(getColor(parser));
						} else if ( BACKGROUND_FULLSCREEN.equals(p_name) ) {
							settings.setFullScreenBackgroundColor(getColor(parser));
						}
						
					}
				}
				eventType = parser.next();
			}
		}
	}
	
	/**
	 * Récupère la définition d'une couleur.
	 * @param parser le parser à utiliser
	 * @return la couleur sous forme d'un entier
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static int getColor(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Opaque white is returned unchanged if the document ends before the dataset's end tag.
		int result = 0xFFFFFFFF;
		int r_value = 0;
		int g_value = 0;
		int b_value = 0;
		// -1 marks an absent t: then Color.rgb gives a fully opaque colour, otherwise t becomes
		// the alpha of Color.argb.
		int t_value = -1;
		String name;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is read for every event; on text events it is null, so neither branch
			// matches.
			name = parser.getName();
			
			if ( eventType == XmlPullParser.START_TAG ) {
				if ( PARAMETER.equals(name) ) {
					name = parser.getAttributeValue(null, PARAMETER_NAME);
					// Fractions are truncated after scaling: r 1 gives 255, g 0.5 gives 127 (127.5
					// cut), and unparsable text gives 0.
					if ( COLOR_RED.equals(name) ) {
						// conversion de 0 à 1, en 0 à 255
						r_value = (int)(toFloat(parser.nextText()) * 255f);
					} else if ( COLOR_GREEN.equals(name) ) {
						// conversion de 0 à 1, en 0 à 255
						g_value = (int)(toFloat(parser.nextText()) * 255f);
					} else if ( COLOR_BLUE.equals(name) ) {
						// conversion de 0 à 1, en 0 à 255
						b_value = (int)(toFloat(parser.nextText()) * 255f);
					} else if ( COLOR_TRANSPARENCY.equals(name) ) {
						// conversion de 0 à 1, en 0 à 255
						t_value = (int)(toFloat(parser.nextText()) * 255f);
					}
				}
			}else if ( DATASET.equals(name) && eventType==XmlPullParser.END_TAG) {
				if ( t_value == -1 ) {
					result = Color.rgb(r_value, g_value, b_value);
				} else {
					result = Color.argb(t_value, r_value, g_value, b_value);
				}
				// Breaking here leaves the parser on the ss end tag so the caller's next() moves
				// past it.
				break;
			}
			eventType = parser.next();
		}
		return result;
	}
	
	/**
	 * Récupère la définition d'une police.
	 * @param parser le parser à utiliser
	 * @return la définition d'une police
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static Font getFont(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Font fields absent from the dataset keep whatever defaults Font's constructor sets.
		Font result = new Font(); 
		String name;
		int r_value = 0;
		int g_value = 0;
		int b_value = 0;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			name = parser.getName();
			if ( eventType == XmlPullParser.START_TAG ) {
				if ( PARAMETER.equals(name) ) {
					name = parser.getAttributeValue(null, PARAMETER_NAME);
					if ( COLOR_RED.equals(name) ) {
						// conversion de 0 à 1, en 0 à 255
						r_value = (int)(toFloat(parser.nextText()) * 255f);
					} else if ( COLOR_GREEN.equals(name) ) {
						// conversion de 0 à 1, en 0 à 255
						g_value = (int)(toFloat(parser.nextText()) * 255f);
					} else if ( COLOR_BLUE.equals(name) ) {
						// conversion de 0 à 1, en 0 à 255
						b_value = (int)(toFloat(parser.nextText()) * 255f);
					} else if ( FONT_FAMILY.equals(name) ) {
						result.setFontType(parser.nextText());
					} else if ( FONT_SIZE.equals(name) ) {
						result.setTextSize(toFloat(parser.nextText()));
					} else if ( AD_MENTION.equals(name) ) {
						result.setText(parser.nextText());
					}
				}
			} else if ( DATASET.equals(name) && eventType==XmlPullParser.END_TAG ) {
				// The text colour is always opaque, since no t is read here, and is set only when
				// the ss end tag is reached; missing components count as 0.
				result.setTextColor(Color.rgb(r_value, g_value, b_value));
				break;
			}
			eventType = parser.next();
		}
		
		return result;
	}
	
	/**
	 * Returns null before any parse with non-empty content.
	 */
	public Settings getSettings() {
		return settings;
	}

}
