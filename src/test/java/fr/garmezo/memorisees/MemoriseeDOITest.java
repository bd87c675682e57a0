/*
 * Tests the memorised-search store through its singleton: adding, removing, reloading from its
 * file, and the contains lookup. restart clears the store's static cache through AppDriver.forget,
 * so the next read goes back to the file. It runs before every test and again in the middle of one
 * to prove that changes persist. The search helper builds criteria the way the form does, each
 * with a fresh random save id.
 */
package fr.garmezo.memorisees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.garmezo.AppDriver;
import fr.garmezo.objects.carclassified.Brand;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.Model;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store of memorised searches (mem.save) and the equality it finds them by. */
@RunWith(RobolectricTestRunner.class)
public class MemoriseeDOITest {

	/**
	 * The singleton is kept across restarts; only its cached list is dropped.
	 */
	private final MemoriseeDOI store = MemoriseeDOI.getInstance();

	@Before
	public void restart() {
		// Clearing the cached list, not the file, forces the next read to load what was saved.
		AppDriver.forget(MemoriseeDOI.class, "CACHE_CRITERIA");
	}

	@Test
	public void searchesAreAddedRemovedAndReloadedFromTheFileAndAnEmptyNameBecomesDefault() throws Exception {
		CarClassifiedCriteria renault = search("Renault", "13", "RENAULT");
		store.addCarClassifiedCriteria(renault);
		store.addCarClassifiedCriteria(search("", "12", "PEUGEOT"));
		store.addCarClassifiedCriteria(search(null, "14", "CITROEN"));
		// The delete button removes a copy of the row's search.
		store.removeCarClassifiedCriteria(new CarClassifiedCriteria(renault));

		// After the reload, the removal has reached the file. Two searches remain, in the order
		// they were added, and both are named Default: one was saved with an empty name, the other
		// with null.
		restart();
		List<CarClassifiedCriteria> kept = store.getSaveListCarClassifiedCriteria();
		assertEquals(2, kept.size());
		assertEquals("Default", kept.get(0).getSavename());
		assertEquals("PEUGEOT", kept.get(0).getBrand().getName());
		assertEquals("Default", kept.get(1).getSavename());
		assertEquals("CITROEN", kept.get(1).getBrand().getName());
	}

	@Test
	public void aSearchIsFoundByItsSaveIdOrByTheSameCriteria() {
		CarClassifiedCriteria renault = search("Renault", "13", "RENAULT");
		store.addCarClassifiedCriteria(renault);

		// A criteria holding only the save id is found, so a lookup by id ignores every other
		// field.
		assertTrue(store.contains(new CarClassifiedCriteria(renault.getSaveid())));
		// The search form gives each search a new save id: the same criteria are memorised already.
		assertTrue(store.contains(search("Autre nom", "13", "RENAULT")));
		CarClassifiedCriteria clio = search("Renault", "13", "RENAULT");
		clio.setModel(new Model("401", "CLIO"));
		// Model, photo, maximum price and brand each make an otherwise equal search differ.
		assertFalse(store.contains(clio));
		CarClassifiedCriteria withPhoto = search("Renault", "13", "RENAULT");
		withPhoto.setPhoto(true);
		assertFalse(store.contains(withPhoto));
		CarClassifiedCriteria otherPrice = search("Renault", "13", "RENAULT");
		otherPrice.setMaxPrice("9000");
		assertFalse(store.contains(otherPrice));
		assertFalse(store.contains(search("Renault", "12", "PEUGEOT")));
		// Searches with no save id are found by their criteria only.
		CarClassifiedCriteria citroen = new CarClassifiedCriteria();
		citroen.setBrand(new Brand("14", "CITROEN"));
		store.addCarClassifiedCriteria(citroen);
		CarClassifiedCriteria peugeot = new CarClassifiedCriteria();
		peugeot.setBrand(new Brand("12", "PEUGEOT"));
		// With no save ids on either side, a different brand is enough for the search not to be
		// found.
		assertFalse(store.contains(peugeot));
	}

	/** A search as the search form builds it, named as the user typed. */
	private static CarClassifiedCriteria search(String name, String brandId, String brand) {
		// Math.random gives each call its own save id, so two searches from this helper never
		// match by id.
		CarClassifiedCriteria criteria = new CarClassifiedCriteria(Math.random());
		criteria.setBrand(new Brand(brandId, brand));
		criteria.setLocation("");
		// Set as the form sets them; photo is one of the fields contains compares.
		criteria.setPhoto(false);
		criteria.setSavename(name);
		return criteria;
	}
}
