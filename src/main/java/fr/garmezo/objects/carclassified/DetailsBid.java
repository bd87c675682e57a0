/*
 * Holds everything about one classified beyond the Bid fields: it is filled through the setters
 * and the add methods, and the screens read it back through the getters. The three lists are
 * created lazily. Equality and hashing both use the Bid id alone, so a record stands for its
 * classified in a set or a list lookup.
 */
package fr.garmezo.objects.carclassified;

import java.util.ArrayList;
import java.util.List;

/**
 * The full record of a classified, as the details page and the favourites show it: the bid with
 * its photos, infos (gear, doors, colour, guaranty, first hand, in that order), equipments,
 * comment, seller and web page. Two records of the same classified are equal.
 */
public class DetailsBid extends Bid {

	private static final long serialVersionUID = 550318246019722l;

	private ArrayList<String> photos, infos, equipments;
	private String comment, phonenumber, email, sellername, selleraddress, sellerid, weburl;

	public DetailsBid (int id){
		super(id);
	}

	/**
	 * Creates the list before checking the value, so addPhoto(null) on a new record makes
	 * getPhotos return an empty list instead of null; addInfo and addEquipment work the same way.
	 */
	public void addPhoto(String photo){
		if (photos == null){
			photos = new ArrayList<String>();
		}
		if (photo != null){
			photos.add(photo);
		}
	}

	public void addInfo(String info){
		if (infos == null){
			infos = new ArrayList<String>();
		}
		if (info != null){
			infos.add(info);
		}
	}

	public void addEquipment(String equipment){
		if (equipments == null){
			equipments = new ArrayList<String>();
		}
		if (equipment != null){
			equipments.add(equipment);
		}
	}

	public boolean equals(Object bid){
		return bid != null && bid instanceof DetailsBid && ((DetailsBid) bid).getID() == getID();
	}

	public int hashCode(){
		return getID();
	}

	/**
	 * Returns the stored list itself, so changes made through it change this record; it is null
	 * until the first add call.
	 */
	public List<String> getPhotos() {
		return photos;
	}

	public List<String> getInfos() {
		return infos;
	}

	public List<String> getEquipments() {
		return equipments;
	}

	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getPhoneNumber() {
		return phonenumber;
	}
	public void setPhoneNumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSellerName() {
		return sellername;
	}
	public void setSellerName(String sellername) {
		this.sellername = sellername;
	}
	public String getSellerAddress() {
		return selleraddress;
	}
	public void setSellerAddress(String selleraddress) {
		this.selleraddress = selleraddress;
	}
	public String getSellerID() {
		return sellerid;
	}
	public void setSellerID(String sellerid) {
		this.sellerid = sellerid;
	}
	public String getWebURL() {
		return weburl;
	}
	public void setWebURL(String weburl) {
		this.weburl = weburl;
	}
}
