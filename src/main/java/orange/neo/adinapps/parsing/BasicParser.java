package orange.neo.adinapps.parsing;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Base for the XML parsers. Subclasses must call init before using parser, which stays null until
 * then.
 */
public abstract class BasicParser implements DTD {
	protected XmlPullParser parser;

	/**
	 * Initialise le parser.
	 * @param content le code XML à parser.
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	protected void init(byte content[]) throws XmlPullParserException, IOException  {
		// A new parser is created on every call, so one instance can parse several documents in
		// turn.
		parser = createParser(content);
	}
	
	/** Transforme une chaine de caractères en entier.
	 * @param intValue le texte à transformer.
	 * @return l'entier de la chaine de caractère.
	 */
	protected static final int toInt(String intValue) {
		// Null or unparsable text prints a stack trace and yields 0, for example "12" gives 12 and
		// "abc" gives 0.
		int result = 0;
		try {
			result = Integer.parseInt(intValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/** Transforme une chaine de caractères en un flotant.
	 * @param floatValue le texte à transformer.
	 * @return le flotant de la chaine de caractère.
	 */
	protected static final float toFloat(String floatValue) {
		// Same rule as toInt: bad or null input gives 0.0f rather than an exception.
		float result = 0.0f;
		try {
			result = Float.parseFloat(floatValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Transforme une chaine de caractère en boolean.
	 * Pour les valeurs égales à "true", "on", "ON", "yes" et "1", la fonction retourne true; sinon false.
	 * @param booleanValue le texte à transformer
	 * @return le boolean de la chaine de caractère
	 */
	protected static boolean toBoolean(String booleanValue) {
		boolean result = false;
		if ( booleanValue != null ) {
			// Lower-casing first makes "Yes" or "TRUE" count as true. Null input gives false.
			booleanValue = booleanValue.toLowerCase();
			result = "true".equals(booleanValue) || "on".equals(booleanValue) || "ON".equals(booleanValue) || "yes".equals(booleanValue) || "1".equals(booleanValue);
		}
		return result;
	}
	
	protected abstract void parse(byte xmlCode[]) throws XmlPullParserException, IOException;
	
	
	/**
	 * Crée et intialise le parser.
	 * @param xmlContent le contenu XML.
	 * @return le parser initialisé
	 * @throws XmlPullParserException
	 */
	private static final XmlPullParser createParser(byte xmlContent[]) throws XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser myParser = factory.newPullParser();
		// With a null encoding the pull parser determines the encoding itself.
		myParser.setInput(new ByteArrayInputStream(xmlContent), null);
		return myParser;
	}

}
