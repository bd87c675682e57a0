/*
 * Serializable id and name pair for the label spinner, shown by its name through toString.
 */
package fr.garmezo.objects.carclassified;

import java.io.Serializable;

/**
 * A quality label of the classifieds. The placeholder of the label spinner has a null id.
 */
public class Label implements Serializable {

	private static final long serialVersionUID = 6203917455180223l;
	private String id, name;

	public Label (String id, String name){
		this.id = id;
		this.name = name;
	}

	public Label (Label label){
		this(label.id, label.name);
	}

	/**
	 * Equal when both the id and the name are the same, null ones included.
	 */
	public boolean equals(Object object){
		if (object == null || !(object instanceof Label))
			return false;
		Label label = (Label) object;
		// Two placeholders Label(null, "Label") are equal, while Label("1", "X") and Label("1",
		// null) are not.
		return (id == null ? label.id == null : id.equals(label.id)) && (name == null ? label.name == null : name.equals(label.name));
	}

	public String toString(){
		return name;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}
}
