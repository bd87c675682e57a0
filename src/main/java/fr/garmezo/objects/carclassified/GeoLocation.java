/*
 * Serializable latitude and longitude of a search criterion. toString joins them with a comma, so
 * 45.76 and 4.84 print as "45.76,4.84", and the copy constructor copies both values.
 */
package fr.garmezo.objects.carclassified;

import java.io.Serializable;

/**
 * The coordinates of a localised search, kept apart from android.location.Location so that the
 * criteria can be saved.
 */
public class GeoLocation implements Serializable {

	private static final long serialVersionUID = 7710354620981344l;
	private double latitude, longitude;

	public GeoLocation (double latitude, double longitude){
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public GeoLocation (GeoLocation location){
		this(location.latitude, location.longitude);
	}

	public String toString(){
		return latitude + "," + longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
