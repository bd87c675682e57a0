/*
 * Represents a car brand by id and display name, with a list of its models. Ordering and equality
 * go by name through compareTo, while equals also accepts a plain String and compares it with the
 * id. clone and the copy constructor give a new brand with its own list that holds the same Model
 * objects.
 */
package fr.garmezo.objects.carclassified;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class Brand implements Comparable<Brand>, Serializable, Cloneable {
	
	private static final long serialVersionUID = 8717264032334120l;
	private String id, name;
	private List<Model> models;
	
	public Brand (String id, String name){
		this.id = id;
		this.name = name;
		models = new ArrayList<Model>();
	}
	
	public Brand (Brand brand){
		this(brand.id,brand.name);
		if (brand.models != null){
			// Copies the list but not the Model objects, so adding to the copy leaves the source
			// list unchanged, while edits to a shared Model show in both.
			models = new ArrayList<Model>(brand.models);
		}
	}
	
	public void addModel(Model model){
		if (models == null){
			models = new ArrayList<Model>();
		}
		if (model != null){
			models.add(model);
		}
	}
	
	public List<Model> getSortedModels(){
		// Returns null, not an empty list, when there are no models; otherwise the TreeSet orders
		// the models by their own compareTo and drops any that compare equal.
		return (models != null && models.size() > 0) ? new ArrayList<Model>(new TreeSet<Model>(models)) : null;
	}
	
	public Brand clone(){
		return new Brand(this);
	}
	
	public boolean equals(Object brand){
		boolean result = false;
		if (brand != null){
			if (brand instanceof Brand){
				result = compareTo((Brand) brand) == 0; 
			} else if (brand instanceof String){
				result = brand.equals(getID());
			} 
		}
		return result;
	}
	
	public String toString(){
		return name;
	}

	@Override
	public int compareTo(Brand brand) {
		return (brand != null && brand.getName() != null) ?  name.compareTo(brand.name) : 1 ;
	}
	
	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public List<Model> getModels() {
		return models;
	}

	public void setModels(List<Model> models) {
		this.models = models;
	}


}
