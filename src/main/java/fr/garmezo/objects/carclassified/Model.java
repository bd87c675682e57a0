/*
 * Serializable id and name of a car model, shown by its name.
 */
package fr.garmezo.objects.carclassified;

import java.io.Serializable;

/**
 * A car model of a brand. Equality and ordering go by name only, as for Brand.
 */
public class Model implements Comparable<Model>, Serializable {

	private static final long serialVersionUID = 2846159027348511l;
	private String id, name;

	public Model (String id, String name){
		this.id = id;
		this.name = name;
	}

	public Model (Model model){
		this(model.id, model.name);
	}

	public boolean equals(Object model){
		return model != null && model instanceof Model && compareTo((Model) model) == 0;
	}

	public String toString(){
		return name;
	}

	@Override
	public int compareTo(Model model) {
		// Gives 1 when the other model or its name is null, so equals is then false; otherwise the
		// names alone decide, and Model("1", "CLIO") equals Model("2", "CLIO").
		return (model != null && model.getName() != null) ? name.compareTo(model.name) : 1;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}
}
