/*
 * Checks createListePAParams, the static builder of a search's query string. It is given a
 * criteria with every field filled, then criteria holding a typed location alone. The expected
 * strings fix both the parameter names and their order, so reordering fields in the builder breaks
 * these tests.
 */
package fr.garmezo.objects.carclassified;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The query of a search: each criterion goes out under its own parameter, as the classifieds
 * service reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarClassifiedCriteriaTest {

	/**
	 * The energy, gear and guaranty lists come from resources, so they need the application
	 * context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void everyCriterionGoesOutUnderItsParameter() {
		// The constructor's argument is the save id, which never appears in the query.
		CarClassifiedCriteria criteria = new CarClassifiedCriteria(1);
		criteria.setSort(ResultsSort.PRICE);
		criteria.setIncrease(true);
		criteria.setBrand(new Brand("12", "PEUGEOT"));
		criteria.setModel(new Model("345", "308"));
		// Energy entry 2 goes out as nrj=Diesel, gear entry 2 as boite=manuel, and guaranty entry
		// 1 as garantie=1. The PRICE sort with increase set becomes cle_tri=prix&tri_croissant=1.
		criteria.setEnergy(Energy.getEnginesList(context).get(2));
		criteria.setMinPrice("1500");
		criteria.setMaxPrice("10 000");
		criteria.setMinKM("0");
		criteria.setMaxKM("90000");
		criteria.setMinYear("-1");
		criteria.setMaxYear("2018");
		criteria.setGear(Gear.getGearsList(context).get(2));
		criteria.setCoordinates(new GeoLocation(45.76, 4.84));
		criteria.setLabel(new Label("1", "Occasion certifiée"));
		criteria.setGuaranty(Guaranty.getGuarantiesList(context).get(1));
		criteria.setPhoto(true);
		criteria.setVendorID("7001");
		criteria.setPageNumber(2);
		// Bounds that are not whole numbers (a spaced price, the year placeholder) are left out.
		assertEquals("cle_tri=prix&tri_croissant=1&idmrq=12&idmdl=345&nrj=Diesel&prix_min=1500&km_min=0&km_max=90000"
				+ "&ann_max=2018&boite=manuel&latitude=45.76&longitude=4.84&label=1&garantie=1&avec_photo=1"
				+ "&id_vendeur=7001&no_page=2", CarClassifiedCriteria.createListePAParams(criteria));
	}

	@Test
	public void typedLocationIsADepartmentOrAPostalCodeAndOtherNumbersAreNotSent() {
		// Two digits go out as a department and five as a postal code. Text goes out as a
		// department, with its spaces encoded as +.
		assertEquals("dprtmnt=75", location("75"));
		assertEquals("cp=75011", location("75011"));
		assertEquals("dprtmnt=Seine+Saint+Denis", location("Seine Saint Denis"));
		// A mistyped 3-digit code is dropped: the search runs over every place.
		assertEquals("", location("750"));
	}

	private static String location(String typed) {
		CarClassifiedCriteria criteria = new CarClassifiedCriteria(1);
		criteria.setLocation(typed);
		// With photo false nothing else is sent, so an empty string means the location was
		// dropped.
		criteria.setPhoto(false);
		return CarClassifiedCriteria.createListePAParams(criteria);
	}
}
