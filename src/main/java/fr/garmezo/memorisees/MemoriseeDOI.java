/*
 * Keeps the list of saved searches in a single shared instance, backed by the file "mem.save". The
 * list is read once through FileUtils into a static cache on first use. Each add or remove changes
 * the cache and then rewrites the whole file. If the stored object cannot be cast to a list, the
 * file is deleted and an empty list is used.
 */
package fr.garmezo.memorisees;

import fr.garmezo._321AutoApplication;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoriseeDOI {

    static private final String FILE = "mem.save";

    private static MemoriseeDOI instance = null;
    /**
     * Static and shared by all callers; null means the file has not been read yet.
     */
    private static List<CarClassifiedCriteria> CACHE_CRITERIA = null;
    
    private MemoriseeDOI() {}
    
    public static MemoriseeDOI getInstance() {
        if (instance == null) {
            instance = new MemoriseeDOI();
        }
        return instance;        
    }
    
    
    @SuppressWarnings("unchecked")
    public List<CarClassifiedCriteria> getSaveListCarClassifiedCriteria() {
        if (CACHE_CRITERIA == null) {
            FileUtils fu = new FileUtils(_321AutoApplication.getApplication());
            try {
                CACHE_CRITERIA = (List<CarClassifiedCriteria>) fu.FiletoObject(FILE);
            } catch (ClassCastException e) {
                fu.delete(FILE);
            }
            // Also covers the case where nothing was read, so callers always get a list they can
            // modify.
            if (CACHE_CRITERIA == null) {
                CACHE_CRITERIA = new ArrayList<CarClassifiedCriteria>();
            }
        }
        return CACHE_CRITERIA;
    }
    
    public void addCarClassifiedCriteria(CarClassifiedCriteria crit) {
        if (CACHE_CRITERIA == null) {
            getSaveListCarClassifiedCriteria();
        }
        // Both null and empty names become "Default"; duplicates are not checked, so the same
        // criteria can be stored twice.
        if (crit.getSavename() == null || crit.getSavename().equals("")) {
            crit.setSavename("Default");
        }
        CACHE_CRITERIA.add(crit);
        save();
    }
    
    public void removeCarClassifiedCriteria(CarClassifiedCriteria crit) {
        if (CACHE_CRITERIA == null) {
            getSaveListCarClassifiedCriteria();
        }
        // List.remove drops only the first element equal to crit, and the file is rewritten even
        // when nothing matched.
        CACHE_CRITERIA.remove(crit);
        save();
    }

    public boolean contains(CarClassifiedCriteria criteria) {
        if (CACHE_CRITERIA == null) {
            getSaveListCarClassifiedCriteria();
        }
        if (CACHE_CRITERIA != null && criteria != null) {
            for (CarClassifiedCriteria crit : CACHE_CRITERIA) {
                // Matching uses the argument's equals; a null argument gives false.
                if (criteria.equals(crit)) {
                    return true;
                }
            }
         }
        return false;
    }
    
    public void save() {
        FileUtils fu = new FileUtils(_321AutoApplication.getApplication());
        // Writes the whole cached list, replacing the file's previous contents.
        fu.objectToFile(FILE, CACHE_CRITERIA);
    }
}
