/*
 * Plain data holder for one ad: its raw XML bytes, image and click addresses, reference,
 * placement, delivery window, pricing, text and display kind. Every field starts as null or 0 and
 * is set one at a time through its setter, so a reader must allow for fields that were never
 * filled.
 */
package orange.neo.adinapps.com.model;

public class Advertising {

    /* Raw byte content of the ad XML */
    private byte[] byteContent;
    /* Url of the ad image */
    private String url;
    /* Click-through url */
    private String clickUrl;
    /* Reference of the ad */
    private String ref;
    /* Placement of the ad */
    private int position;
    /* Start of delivery */
    private String startDeliveryDate;
    /* End of delivery, MM/dd/yyyy HH:mm:ss */
    private String endDeliveryDate;
    /* Pricing model */
    private String pricingModel;
    /* Text of the ad */
    private String text;
    /* Type of the ad (full screen, expandable...) */
    private int type;
    /* Sub type of the ad, as requested */
    private String subType;

	/**
	 * Returns the stored array itself, not a copy; setByteContent likewise keeps the caller's
	 * array.
	 */
	public byte[] getByteContent() {
		return byteContent;
	}

	public void setByteContent(byte[] byteContent) {
		this.byteContent = byteContent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getStartDeliveryDate() {
		return startDeliveryDate;
	}

	public void setStartDeliveryDate(String startDeliveryDate) {
		this.startDeliveryDate = startDeliveryDate;
	}

	public String getEndDeliveryDate() {
		return endDeliveryDate;
	}

	/**
	 * Kept as text; nothing in this class parses or checks that format.
	 */
	public void setEndDeliveryDate(String endDeliveryDate) {
		this.endDeliveryDate = endDeliveryDate;
	}

	public String getPricingModel() {
		return pricingModel;
	}

	public void setPricingModel(String pricingModel) {
		this.pricingModel = pricingModel;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	/**
	 * The int type and the String sub type are stored separately and never checked against each
	 * other here.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}
}
