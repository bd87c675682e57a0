/*
 * Holds the per-activity state for car classified searches: the owning activity, a map of search
 * criteria keyed by string id, the last key added, the device location and a softly held advert
 * display manager. A counter hands out increasing ids. getLastID reflects only the most recent
 * addCriteria call, whatever its key.
 */
package fr.garmezo.objects.carclassified;

import android.content.Context;
import android.location.Location;

import fr.garmezo.CarClassifiedActivity;
import fr.garmezo.FlipperActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import orange.neo.adinapps.AdvertDisplayManager;

public class CarClassifiedContext {

	private int id;
	private FlipperActivity activity;
	/**
	 * Held softly, so the garbage collector may reclaim the manager under memory pressure;
	 * getOrangeDisplayManager then returns null, and callers must handle that.
	 */
	private SoftReference<AdvertDisplayManager> orangedisplaymanager = null;
	private Map<String,CarClassifiedCriteria> criterias;
	private Location coordinates;
	private String lastid;

	private CarClassifiedContext(FlipperActivity activity){
		this.activity = activity;
		criterias = new HashMap<String,CarClassifiedCriteria>();
		id = 0;
	}

	public CarClassifiedContext(FlipperActivity activity, AdvertDisplayManager orangedisplaymanager){
		this(activity);
		this.orangedisplaymanager =  new SoftReference<AdvertDisplayManager>(orangedisplaymanager);
	}

	/**
	 * Pre-increments from 0, so the first call returns 1 and the second returns 2.
	 */
	public int getUniqueID(){
		id ++;
		return id;
	}

	public void addCriteria(String id, CarClassifiedCriteria criteria) {
		if (criterias == null){
			criterias = new HashMap<String,CarClassifiedCriteria>();
		}
		// lastid is updated even when the key already exists; put then replaces the earlier
		// criteria stored under that key.
		lastid = id;
		criterias.put(id, criteria);

	}

	public Context getContext(){
		return activity;
	}

	public CarClassifiedCriteria getCriteria(String id) {
		return criterias != null ? criterias.get(id) : null;
	}

	public Map<String,CarClassifiedCriteria> getCriterias() {
		return criterias;
	}

	public Location getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(Location coordinates) {
		this.coordinates = coordinates;
	}

	public AdvertDisplayManager getOrangeDisplayManager() {
		return orangedisplaymanager == null ? null :  orangedisplaymanager.get();
	}

	public void setOrangedisplaymanager(AdvertDisplayManager orangedisplaymanager) {
		this.orangedisplaymanager = new SoftReference<AdvertDisplayManager>(orangedisplaymanager);
	}

	public FlipperActivity getActivity() {
		return activity;
	}

	public void setActivity(CarClassifiedActivity activity) {
		this.activity = activity;
	}

	public String getLastID() {
		return lastid;
	}
}
