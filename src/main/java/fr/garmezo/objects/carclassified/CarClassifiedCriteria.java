/*
 * Describes one car search: brand, model, energy, gear, label, guaranty and photo flag; price,
 * mileage and year ranges held as text; a location or coordinates; sort key, direction and page;
 * plus a save id, a save name and vendor contact data. The copy constructor, used by clone,
 * duplicates each field. equals decides whether two searches target the same listings. The static
 * createListePAParams turns a criteria into a query string of name=value pairs joined by '&'.
 * Range values stay strings until that step, where text that is not all digits is dropped.
 */
package fr.garmezo.objects.carclassified;

import java.io.Serializable;

public class CarClassifiedCriteria implements Serializable, Cloneable {

	private static final long serialVersionUID = 5182372528891l;
	/**
	 * Save id of a stored search, kept by the copy constructor; criteria not built with a save id
	 * hold the default 0.0.
	 */
	private double saveid;
	private String savename;
	private String vendorid;
	private Brand brand;
	private Model model;
	private Energy energy;
	private String minprice;
	private String maxprice;
	private String minkm;
	private String maxkm;
	private String minyear;
	private String maxyear;
	private Gear gear;
	private Label label;
	private Guaranty guaranty;
	private Boolean photo;
	private GeoLocation coordinates;
	private String location;
	private int pagenumber;
	private Boolean increase;
	private ResultsSort sort;
	/**
	 * Result count, copied by the copy constructor but read by neither equals nor the query
	 * builder.
	 */
	private int numberofresults = 0;
	private String vendorname;
	private String phonenumber; 
	private String address;
	private String email;

	public CarClassifiedCriteria (){		
	}

	/**
	 * Creates a criteria already tied to a saved search, so equals matches it with any other
	 * criteria that carries the same non-zero save id.
	 */
	public CarClassifiedCriteria (double saveid){
		this.saveid = saveid;
	}

	/**
	 * Builds an independent copy: Brand, Model, Energy, Gear, GeoLocation, Label and Guaranty are
	 * rebuilt through their copy constructors and strings are new instances, so later setter calls
	 * on either object leave the other alone. The sort value is shared by reference and null
	 * fields stay null. The argument must be non-null, since its fields are read directly.
	 */
	public CarClassifiedCriteria (CarClassifiedCriteria criteria){
		this();
		sort = criteria.sort;
		setSaveid(criteria.getSaveid());
		if (criteria.increase != null) increase =  new Boolean(criteria.increase.booleanValue());
		if (criteria.brand != null) brand =  new Brand(criteria.brand);
		if (criteria.model != null) model =  new Model(criteria.model);
		if (criteria.energy != null) energy =  new Energy(criteria.energy);
		if (criteria.minprice != null) minprice =  new String(criteria.minprice);
		if (criteria.maxprice != null) maxprice =  new String(criteria.maxprice);
		if (criteria.minkm != null) minkm =  new String(criteria.minkm);
		if (criteria.maxkm != null) maxkm =  new String(criteria.maxkm);
		if (criteria.minyear != null) minyear =  new String(criteria.minyear);
		if (criteria.maxyear != null) maxyear =  new String(criteria.maxyear);
		if (criteria.gear != null) gear =  new Gear(criteria.gear);
		if (criteria.coordinates != null) coordinates =  new GeoLocation(criteria.coordinates);
		if (criteria.location != null) location =  new String(criteria.location);
		if (criteria.label != null) label =  new Label(criteria.label);
		if (criteria.guaranty != null) guaranty =  new Guaranty(criteria.guaranty);
		if (criteria.photo != null) photo =  new Boolean(criteria.photo.booleanValue());
		if (criteria.vendorid != null) vendorid =  new String(criteria.vendorid);
		this.pagenumber =  criteria.pagenumber ;
		if (criteria.savename != null) savename =  new String(criteria.savename);
		this.numberofresults =  criteria.numberofresults;
		if (criteria.vendorname != null) vendorname =  new String(criteria.vendorname);
		if (criteria.phonenumber != null) phonenumber =  new String(criteria.phonenumber);
		if (criteria.email != null) email =  new String(criteria.email);
		if (criteria.address != null) address =  new String(criteria.address);
	}

	public CarClassifiedCriteria clone(){
		return new CarClassifiedCriteria(this);
	}

	/**
	 * Builds a multi-line summary in which unset fields print as null; sort, page, vendor and
	 * contact fields are left out.
	 */
	public String toString(){
		String result = "";
		result+="Name : "+savename;
		result+="\n"+brand+" "+model+" "+label+"  "+energy+" "+gear;
		result+="\n"+minprice+" -> "+maxprice;
		result+="\n"+minyear+" -> "+maxyear;
		result+="\n"+minkm+" -> "+maxkm;
		result+="\n"+location+" / "+coordinates;
		result+="\n Photos : "+photo+" Garantie : "+guaranty;
		return result;
	}

	/**
	 * For each field, null on both sides counts as a match and null on one side as a mismatch.
	 * Text is compared ignoring case. Sort, order, page, coordinates, guaranty, vendor and contact
	 * fields are not compared. Criteria built with the no-arg constructor hold saveid 0.0, no save
	 * id, so they are compared by their fields.
	 */
	public boolean equals(Object object){
		boolean result = false;
		if (object != null && object instanceof CarClassifiedCriteria){
			CarClassifiedCriteria criteria = (CarClassifiedCriteria) object;
			// Same object or same save id (0 is none): equal; otherwise the search fields are compared
			if (this == object || (criteria.getSaveid() != 0 && criteria.getSaveid() == this.getSaveid())){
				result = true;
			} else {
				// Starts true and each block below can only turn it false; the result == true
				// guards skip the remaining checks after the first mismatch.
				result = true;
				if (result == true && (criteria.photo != null || this.photo != null) ){
					if ((criteria.photo != null && this.photo != null) ){
						result = result && criteria.photo.equals(this.photo);
					} else {
						result = false;
					}
				}
				if (result == true && (criteria.maxkm != null || this.maxkm != null) ){
					if ((criteria.maxkm != null && this.maxkm != null) ){
						// equalsIgnoreCase acts like equals on digit strings, and values are not
						// normalized, so "05000" and "5000" count as different.
						result = result && criteria.maxkm.equalsIgnoreCase(this.maxkm);
					} else {
						result = false;
					}
				}
				if (result == true && (criteria.minkm != null || this.minkm != null)){
					if ((criteria.minkm != null && this.minkm != null) ){
						result = result && criteria.minkm.equalsIgnoreCase(this.minkm);
					} else {
						result = false;
					}
				} 
				if (result == true && (criteria.minprice != null || this.minprice != null)){
					if ((criteria.minprice != null && this.minprice != null) ){
						result = result && criteria.minprice.equalsIgnoreCase(this.minprice);
					} else {
						result = false;
					}
				} 
				if (result == true && (criteria.maxprice != null || this.maxprice != null)){
					if ((criteria.maxprice != null && this.maxprice != null) ){
						result = result && criteria.maxprice.equalsIgnoreCase(this.maxprice);
					} else {
						result = false;
					}
				}
				if (result == true && (criteria.maxyear != null || this.maxyear != null)){
					if ((criteria.maxyear != null && this.maxyear != null) ){
						result = result && criteria.maxyear.equalsIgnoreCase(this.maxyear);
					} else {
						result = false;
					}
				}
				if (result == true && (criteria.minyear != null || this.minyear != null)){
					if ((criteria.minyear != null && this.minyear != null) ){
						result = result && criteria.minyear.equalsIgnoreCase(this.minyear);
					} else {
						result = false;
					}
				}
				// Location compares as text ignoring case, so "paris" matches "Paris", but "75"
				// and "75001" differ.
				if (result == true && (criteria.location != null || this.location != null)){
					if ((criteria.location != null && this.location != null) ){
						result = result && criteria.location.equalsIgnoreCase(this.location);
					} else {
						result = false;
					}
				}
				if (result == true && (criteria.getModel() != null || this.getModel() != null)){
					if ((criteria.getModel() != null && this.getModel() != null) ){
						result = result && criteria.getModel().equals(this.getModel());
					} else {
						result = false;
					}
				}
				if (result == true && (criteria.getBrand() != null || this.getBrand() != null)){
					if ((criteria.getBrand() != null && this.getBrand() != null) ){
						// Brand.equals compares names through compareTo, so two brands with the
						// same name but different ids count as equal here.
						result = result && criteria.getBrand().equals(this.getBrand());
					} else {
						result = false;
					}
				}
				if (result == true && (criteria.getEnergy() != null || this.getEnergy() != null)){
					if ((criteria.getEnergy() != null && this.getEnergy() != null) ){
						result = result && criteria.getEnergy().equals(this.getEnergy());
					} else {
						result = false;
					}
				}
				if (result == true && (criteria.getLabel() != null || this.getLabel() != null)){
					if ((criteria.getLabel() != null && this.getLabel() != null) ){
						result = result && criteria.getLabel().equals(this.getLabel());
					} else {
						result = false;
					}
				}
				if (result == true && (criteria.getGear() != null || this.getGear() != null)){
					if ((criteria.getGear() != null && this.getGear() != null) ){
						result = result && criteria.getGear().equals(this.getGear());
					} else {
						result = false;
					}
				}
			}

		}
		return result;
	}

	public double getSaveid() {
		return saveid;
	}

	public void setSaveid(double saveid) {
		this.saveid = saveid;
	}

	public String getVendorID() {
		return vendorid;
	}

	public void setVendorID(String vendorid) {
		this.vendorid = vendorid;
	}

	/**
	 * getSaveName/setSaveName and getSavename/setSavename read and write the same field.
	 */
	public String getSaveName() {
		return savename;
	}

	public void setSaveName(String name) {
		this.savename = name;
	}

	public String getSavename() {
		return savename;
	}

	public void setSavename(String savename) {
		this.savename = savename;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public Energy getEnergy() {
		return energy;
	}

	public void setEnergy(Energy energy) {
		this.energy = energy;
	}

	public String getMinPrice() {
		return minprice;
	}

	public void setMinPrice(String minprice) {
		this.minprice = minprice;
	}

	public String getMaxPrice() {
		return maxprice;
	}

	public void setMaxPrice(String maxprice) {
		this.maxprice = maxprice;
	}

	public String getMinKM() {
		return minkm;
	}

	public void setMinKM(String minkm) {
		this.minkm = minkm;
	}

	public String getMaxKM() {
		return maxkm;
	}

	public void setMaxKM(String maxkm) {
		this.maxkm = maxkm;
	}

	public String getMinYear() {
		return minyear;
	}

	public void setMinYear(String minyear) {
		this.minyear = minyear;
	}

	public String getMaxYear() {
		return maxyear;
	}

	public void setMaxYear(String maxyear) {
		this.maxyear = maxyear;
	}

	public Gear getGear() {
		return gear;
	}

	public void setGear(Gear gear) {
		this.gear = gear;
	}
	
	
	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}

	public Guaranty getGuaranty() {
		return guaranty;
	}

	public void setGuaranty(Guaranty guaranty) {
		this.guaranty = guaranty;
	}

	public Boolean getPhoto() {
		return photo;
	}

	public void setPhoto(Boolean photo) {
		this.photo = photo;
	}

	public GeoLocation getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(GeoLocation coordinates) {
		this.coordinates = coordinates;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getPageNumber() {
		return pagenumber;
	}

	public void setPageNumber(int pagenumber) {
		this.pagenumber = pagenumber;
	}

	public ResultsSort getSort() {
		return sort;
	}

	public void setSort(ResultsSort sort) {
		this.sort = sort;
	}

	public Boolean getIncrease() {
		return increase;
	}

	/**
	 * Returns true only when increase is Boolean.TRUE; null gives false here and in decrease, so
	 * an unset direction is neither ascending nor descending.
	 */
	public boolean increase() {
		return this.increase == null ? false : this.increase;
	}

	public boolean decrease() {
		return this.increase == null ? false : !this.increase;
	}

	public void setIncrease(Boolean increase) {
		this.increase = increase;
	}

	public String getVendorName() {
		return vendorname;
	}

	public void setVendorName(String vendorname) {
		this.vendorname = vendorname;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getNumberOfResults() {
		return numberofresults;
	}

	public void setNumberOfResults(int numberofresults) {
		this.numberofresults = numberofresults;
	}

	/**
	 * Flattens the criteria into plain values and hands them to the private builder. A null
	 * sub-object, or a brand, model or energy whose id or code is null, leaves that value null, so
	 * its pair is omitted. criteria must be non-null, because getPageNumber is read first. Absent
	 * coordinates leave longitude and latitude at 0, which the builder treats as no position.
	 */
	public static final String createListePAParams(CarClassifiedCriteria criteria){
		String sorttype = null;
		Boolean increase = null;
		String brandid = null;
		String modelid = null;
		String energycode = null;
		String minprice = null;
		String maxprice = null;
		String minkm = null;
		String maxkm = null;
		String minyear = null;
		String maxyear = null;
		String gear = null;
		double longitude = 0;
		double latitude = 0;
		String location = null;
		String label = null;
		Boolean guaranty = null;
		Boolean photo = null;
		String vendorid = null;
		int pagenumber = criteria.getPageNumber();
		if (criteria.getSort() != null){
			sorttype = criteria.getSort().getValue();
		}
		if (criteria.getIncrease()!= null){
			increase = criteria.getIncrease();
		}
		if (criteria.getBrand()!= null && criteria.getBrand().getID()!= null){
			brandid = criteria.getBrand().getID();
		}
		if (criteria.getModel()!= null && criteria.getModel().getID()!= null){
			modelid = criteria.getModel().getID();
		}
		if (criteria.getEnergy()!= null && criteria.getEnergy().getCode()!= null){
			energycode = criteria.getEnergy().getCode();
		}
		if (criteria.getMinPrice() != null){
			minprice = criteria.getMinPrice();
		}
		if (criteria.getMaxPrice() != null){
			maxprice = criteria.getMaxPrice();
		}
		if (criteria.getMinKM() != null){
			minkm = criteria.getMinKM();
		}
		if (criteria.getMaxKM() != null){
			maxkm = criteria.getMaxKM();
		}
		if (criteria.getMinYear() != null){
			minyear = criteria.getMinYear();
		}
		if (criteria.getMaxYear() != null){
			maxyear  = criteria.getMaxYear();
		}
		if (criteria.getGear() != null){
			gear = criteria.getGear().getValue();
		}
		if (criteria.getCoordinates() != null){
			longitude = criteria.getCoordinates().getLongitude();
			latitude = criteria.getCoordinates().getLatitude();
		}
		if (criteria.getLocation() != null){
			location = criteria.getLocation();
		}
		// Label contributes its id, which the builder passes through filter.
		if (criteria.getLabel() != null){
			label = criteria.getLabel().getID();
		}
		if (criteria.getGuaranty() != null){
			guaranty = criteria.getGuaranty().getValue();
		}
		if (criteria.getPhoto() != null){
			photo = criteria.getPhoto();
		}
		if (criteria.getVendorID() != null){
			vendorid = criteria.getVendorID();
		}
		return createListePAParams(sorttype, increase, brandid, modelid, energycode, minprice, maxprice, minkm, maxkm, minyear, maxyear, gear, longitude, latitude, location, label, guaranty, photo, vendorid, pagenumber);		
	}

	/**
	 * Appends each present value as "&name=value" in a fixed order, then strips the first '&'.
	 * Empty strings are treated like null. Only brand, model, text location and label pass through
	 * filter; every other value is appended as given. Example: minprice "5000", maxkm "80 000",
	 * location "75" and page 2 give "prix_min=5000&dprtmnt=75&no_page=2", because the digit check
	 * drops the mileage that contains a space.
	 */
	private static final String createListePAParams(String sorttype, Boolean increase, String brandid,String modelid, String energycode,String minprice, String maxprice, String minkm,String maxkm, String minyear, String maxyear, String gear, double longitude, double latitude,String location, String label, Boolean guaranty, Boolean photo, String vendorid, int pagenumber ){

		StringBuilder params = new StringBuilder();

		if(sorttype != null && !sorttype.equals("")){
			params.append("&cle_tri="+sorttype);
		}

		// true becomes 1 and false becomes 0; a null direction omits tri_croissant entirely.
		if(increase != null){
			params.append("&tri_croissant="+(increase.booleanValue() ==true?"1":"0"));
		}

		if (brandid != null && !brandid.equals("")){
			params.append("&idmrq="+filter(brandid));
		}

		if (modelid != null && !modelid.equals("")){
			params.append("&idmdl="+filter(modelid));
		}

		if (energycode != null && !energycode.equals("")){
			params.append("&nrj="+energycode);
		}

		// The [0-9]* pattern must match the whole string, so "12000" passes, while "12 000" or
		// "12k" is skipped rather than sent.
		if (minprice != null && !minprice.equals("")&& minprice.matches("[0-9]*")){
			params.append("&prix_min="+minprice);
		}

		if (maxprice != null && !maxprice.equals("") && maxprice.matches("[0-9]*")){
			params.append("&prix_max="+maxprice);
		}

		if (minkm != null && !minkm.equals("")  && minkm.matches("[0-9]*")){		
			params.append("&km_min="+minkm);
		}

		if (maxkm != null && !maxkm.equals("") && maxkm.matches("[0-9]*")){		
			params.append("&km_max="+maxkm);
		}

		if (minyear != null && !minyear.equals("") && minyear.matches("[0-9]*")){
			params.append("&ann_min="+minyear);
		}

		if (maxyear != null && !maxyear.equals("") && maxyear.matches("[0-9]*")){
			params.append("&ann_max="+maxyear);
		}

		if (gear !=null && !gear.equals("")){
			params.append("&boite="+gear);
		}

		// Both axes must be non-zero, so a position with either coordinate exactly 0 is not sent;
		// latitude is written before longitude.
		if (longitude != 0 && latitude != 0){
			params.append("&latitude="+latitude+"&longitude="+longitude);
		}

		if (location != null && !location.equals("")){
			// All-digit locations are routed by length: 2 digits such as "75" go out as dprtmnt, 5
			// digits such as "75001" go out as cp, and any other digit count, like "750", adds
			// nothing. Text such as "Ile de France" goes out as dprtmnt=Ile+de+France.
			if (location.matches("[0-9]*")){
				if (location.length() == 2){
					params.append("&dprtmnt="+location);
				} else if (location.length() == 5){
					params.append("&cp="+location);
				}
			} else {
				params.append("&dprtmnt="+filter(location));
			}
		}

		// Only null is tested here, so an empty label id still adds "&label=" with an empty value.
		if (label !=null){
			params.append("&label="+filter(label));			
		}

		if (guaranty !=null){
			params.append("&garantie="+(guaranty.booleanValue() ==true?"1":"0"));
		}

		// Adds a pair only when photo is true; false and null both send nothing.
		if (photo != null && photo == true){
			params.append("&avec_photo=1");			
		}

		if (vendorid != null && !vendorid.equals("")){
			params.append("&id_vendeur="+vendorid);
		}

		// A page number of 0 or below omits no_page.
		if (pagenumber > 0){
			params.append("&no_page="+pagenumber);
		}

		// Every pair starts with '&', so removing the first character turns "&a=1&b=2" into
		// "a=1&b=2"; an empty builder comes back as "".
		if (params != null && params.length() > 1 && params.charAt(0) == '&'){
			params.replace(0, 1, "");
		}

		return params.toString();

	}

	/**
	 * Replaces each space with '+', so "Alfa Romeo" becomes "Alfa+Romeo"; other characters are
	 * left as they are, and null returns null.
	 */
	private static final String filter(String param){
		String filtered = param;
		if (param !=null){
			filtered = param.replaceAll(" ","+");
		}
		return filtered;
	}

}
