/*
 * Plain description of a rubrique: id, libelle and a content type. The content type reads as
 * TYPE_ARTICLE until it is set, because the int field starts at zero.
 */
package fr.garmezo.objects.editorial;

import java.util.Comparator;

public class Rubrique {
	public static final int TYPE_ARTICLE = 0;
	public static final int TYPE_DIAPORAMA = 1;

	private int typeContenu;
	private int id;
	private String libelle;

	public int getTypeContenu() {
		return typeContenu;
	}

	public void setTypeContenu(int type) {
		typeContenu = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public static final class CompareByLibelle implements Comparator<Rubrique> {
		/**
		 * The holder class loads on the first getInstance call, so class initialisation builds the
		 * single instance lazily and thread-safely.
		 */
		private static class ComparatorHolder {
			private static final CompareByLibelle INSTANCE = new CompareByLibelle();
		}

		private CompareByLibelle() {
		};

		public static CompareByLibelle getInstance() {
			return ComparatorHolder.INSTANCE;
		}

		@Override
		public int compare(Rubrique object1, Rubrique object2) {
			String lib1 = object1.libelle;
			String lib2 = object2.libelle;
			// A null libelle sorts first and two nulls tie. Otherwise case is ignored, so "Actu"
			// sorts before "sport". Both Rubrique arguments must be non-null.
			int res = lib1 == null
					? lib2 == null
						? 0
						: -1
					: (lib2 == null ? 1 : lib1.compareToIgnoreCase(lib2));
			return res;
		}
	}
}
