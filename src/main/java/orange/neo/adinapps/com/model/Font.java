/*
 * Plain holder of the font name, size, colour and text used to draw an ad's text; values are
 * stored as given with no unit or range checked, and unset fields stay null or 0.
 */
package orange.neo.adinapps.com.model;

public class Font {

    /* Font family */
    private String fontType;
    /* Size of the text */
    private float textSize;
    /* Text shown with this font (ad mention) */
    private String text;
    /* Colour of the text */
    private int textColor;

	public String getFontType() {
		return fontType;
	}

	public void setFontType(String fontType) {
		this.fontType = fontType;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
