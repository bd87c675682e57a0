package fr.garmezo.utils;

import java.io.File;
import java.util.Comparator;

/**
 * classe comparateur de fichiers selon leur taille
 */
public final class FileLengthComparator implements Comparator<File> {
	
	/** retourne l'instance unique du comparateur */
	public static FileLengthComparator getInstance() {
		return FileLengthComparatorHolder.INSTANCE;
	}
	
	/**
	 * Constructeur privé
	 */
	private FileLengthComparator() {}

	/**
	 * LazyLoadHolder construction de l'objet d'un façon lazy
	 */
	private static class FileLengthComparatorHolder {
		private static final FileLengthComparator INSTANCE = new FileLengthComparator();
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(File file1, File file2) {
		long lengthFile1 = file1.length();
		long lengthFile2 = file2.length();
		
		// Ascending size. A missing file reports length 0 and sorts first. Comparing avoids the
		// overflow of subtracting longs into an int.
		return lengthFile1==lengthFile2 ? 0 : lengthFile1>lengthFile2 ? 1 : -1;
	}
}
