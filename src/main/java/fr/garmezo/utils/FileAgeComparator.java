package fr.garmezo.utils;

import java.io.File;
import java.util.Comparator;

/**
 * classe comparateur de fichiers selon leur date de modification
 */
public final class FileAgeComparator implements Comparator<File> {
	
	/** retourne l'instance unique du comparateur */
	public final static FileAgeComparator getInstance() {
		return FileAgeComparatorHolder.INSTANCE;
	}
	
	/**
	 * Constructeur privé
	 */
	private FileAgeComparator() {}

	/**
	 * LazyLoadHolder construction de l'objet d'un façon lazy
	 */
	private static class FileAgeComparatorHolder {
		/**
		 * Holder class initialised on first use, giving one lazily built instance.
		 */
		private static final FileAgeComparator INSTANCE = new FileAgeComparator();
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public final int compare(File object1, File object2) {
		long lastModifiedObject1 = object1.lastModified();
		long lastModifiedObject2 = object2.lastModified();
		
		// Explicit comparison rather than subtraction, whose cast to int could overflow and flip
		// the sign. Oldest first. A missing file reports 0 and sorts first.
		return lastModifiedObject1==lastModifiedObject2 ? 0 : lastModifiedObject1>lastModifiedObject2 ? 1 : -1;
	}
}
