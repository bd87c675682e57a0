/*
 * Holds one classified listing as a serializable value object: an integer id plus two more integer
 * ids, title and subtitle, description, price and department kept as text, a photo URL and a photo
 * count. Either constructor sets only the id, or the id and title; every other field stays null or
 * 0 until its setter runs.
 */
package fr.garmezo.objects.carclassified;

import java.io.Serializable;

public class Bid implements Serializable {
	
	private static final long serialVersionUID = 394571793971891l;
	
	private int id, previd, nextid, nbphoto;
	private String title, subtitle, photourl,  description, price, dept;
	
	public Bid (int id){
		this.id = id;
	}
	
	public Bid (int id, String title){
		this(id);
		this.title = title;
	}

	/**
	 * Joins the fields in a fixed order and prints any unset text field as null, e.g. new Bid(7,
	 * "Clio") gives "ID : 7 Clio null null null -> null Photos : 0".
	 */
	public String toString(){
		return "ID : "+id+" "+title+" "+subtitle+" "+dept+" "+description+" -> "+price+" Photos : "+nbphoto;
	}
	
	
	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getPrevID() {
		return previd;
	}

	public void setPrevID(int previd) {
		this.previd = previd;
	}

	public int getNextID() {
		return nextid;
	}

	public void setNextID(int nextid) {
		this.nextid = nextid;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubTitle() {
		return subtitle;
	}
	public void setSubTitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String prix) {
		this.price = prix;
	}
	public String getPhotoURL() {
		return photourl;
	}
	public void setPhotoURL(String photourl) {
		this.photourl = photourl;
	}
	public int getNBPhoto() {
		return nbphoto;
	}
	public void setNBPhoto(int nbphoto) {
		this.nbphoto = nbphoto;
	}
	public String getDepartement() {
		return dept;
	}
	public void setDepartement(String departement) {
		this.dept = departement;
	}


}
