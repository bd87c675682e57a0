/*
 * Turns one ad XML document into an Advertising object: parse builds a fresh pull parser over the
 * bytes through init, creates a new Advertising holding those bytes, and copies the text of each
 * recognised start tag into it; getAdvertising returns the result of the last parse.
 */
package orange.neo.adinapps.parsing;

import java.io.IOException;

import orange.neo.adinapps.com.model.Advertising;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdvertisingParser extends BasicParser {
	private Advertising advertising;
	
	
	@Override
	public void parse(byte xmlContent[]) throws XmlPullParserException, IOException {
		String name = null;
		init(xmlContent);
		advertising = new Advertising();
		advertising.setByteContent(xmlContent);
		

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				name = parser.getName();

				// Unknown tags are skipped; a repeated tag calls its setter again with the later
				// text.
				if (URL.equals(name)) {
					advertising.setUrl(parser.nextText());
				} else if (URL_CLICK.equals(name)) {
					advertising.setClickUrl(parser.nextText());
				} else if (AD_REF.equals(name)) {
					advertising.setRef(parser.nextText());
				} else if (PLACEMENT.equals(name)) {
					// Placement goes through toInt, so missing or non-numeric text gives position
					// 0.
					advertising.setPosition(toInt(parser.nextText()));
				} else if (DELIVERY_START_DATE.equals(name)) {
					advertising.setStartDeliveryDate(parser.nextText());
				} else if (DELIVERY_END_DATE.equals(name)) {
					advertising.setEndDeliveryDate(parser.nextText());
				} else if (PRICING_MODEL.equals(name)) {
					advertising.setPricingModel(parser.nextText());
				} else if (TEXT.equals(name)) {
					advertising.setText(parser.nextText());
				}
			}
			eventType = parser.next();
		}
	}
	
	/**
	 * Retourne l'encart publicitaire.
	 * @return l'encart publicitaire
	 */
	public Advertising getAdvertising() {
		return advertising;
	}

}
