/*
 * Drives the car classifieds screen under Robolectric through a search, the details of its first
 * result and that seller's stock, then checks the stock page: the seller block, its fold and
 * contact buttons, the price sort both ways, paging to the last car, opening a car of the stock
 * and going back. The activity's flipper holds one child view per page pushed, so each step waits
 * on the child count (search 1, results 2, details 3, stock 4, a car of the stock 5). The helpers
 * always read the child on top. Every test starts again from openStock, which ends with the stock
 * shown.
 */
package fr.garmezo.view.carclassified;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fr.garmezo.AppDriver;
import fr.garmezo.CarClassifiedActivity;
import fr.garmezo.R;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The stock of the stand-in's one professional seller (22 cars), opened from the details of his
 * newest car, the first result of a search for every car.
 */
@RunWith(RobolectricTestRunner.class)
public class CCStocksPageTest {

	@Test
	public void theStockShowsItsCountFoldsTheSellerAndContactsHim() {
		CarClassifiedActivity a = openStock();
		View page = page(a);
		assertEquals("Garage Exemple Automobiles", text(page, R.id.recherche_text_vendor_name));
		View address = page.findViewById(R.id.recherche_text_vendor_address);
		assertEquals("12 avenue de l'Exemple 92100 Boulogne-Billancourt", ((TextView) address).getText().toString());
		// Only the first page of 20 rows is loaded, though the header counts 22.
		assertEquals(20, list(a).getCount());

		// isShown is false once the view or any of its parents is hidden, so the fold is seen on
		// the address whichever view the toggle hides.
		page.findViewById(R.id.recherche_button_togglestock).performClick();
		assertFalse(address.isShown());
		page.findViewById(R.id.recherche_layout_vendor).performClick();
		assertTrue(address.isShown());

		page.findViewById(R.id.recherche_button_vendor_phone).performClick();
		// getNextStartedActivity takes the intent off the queue, so each button's intent is read
		// once, in click order.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01 46 00 00 00", dial.getDataString());

		page.findViewById(R.id.recherche_button_vendor_email).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals("Contacter le vendeur", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The e-mail button starts a chooser, and the mail intent is the one wrapped in its
		// EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"contact@mail.classifieds.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(a.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void theStockSortsByPriceOneWayThenTheOtherAndPagesToItsLastCar() {
		CarClassifiedActivity a = openStock();
		// Each sort pushes a new stock page. The first press puts the highest price first and the
		// second the lowest, which is why the same price turns up last at row 21.
		sortByPrice(a);
		assertEquals("36 900 €", price(list(a), 0));
		sortByPrice(a);
		ListView list = list(a);
		assertEquals("10 900 €", price(list, 0));
		// Showing the last of the first 20 cars loads the 2 others.
		list.setSelection(19);
		// The two other cars come in the background, so the count is polled rather than read at
		// once.
		AppDriver.waitFor(() -> list.getCount() == 22);
		list.setSelection(21);
		// idle lets the list lay out row 21, so that price() finds a child view for it.
		AppDriver.idle();
		assertEquals("36 900 €", price(list, 21));
		// The header's count is the same after two sorts and the paging.
		assertEquals("Stock du vendeur (22)", text(page(a), R.id.text_sub_header));
		assertEquals(22, list.getCount());
	}

	@Test
	public void aCarOfTheStockOpensWithoutItsSellerAndBackSlidesBackPageByPage() {
		CarClassifiedActivity a = openStock();
		ListView list = list(a);
		// performItemClick needs the row's view, its position and its id, here for the second row.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		AppDriver.waitFor(() -> a.getFlipper().getChildCount() == 5);
		assertEquals("Annonce 2021", text(page(a), R.id.text_sub_header));
		assertEquals("NISSAN LEAF", text(page(a), R.id.recherche_text_title));
		// A car opened from the stock hides its seller block.
		assertFalse(page(a).findViewById(R.id.recherche_layout_vendor).isShown());
		// It has no photo: no count, no gallery.
		assertFalse(page(a).findViewById(R.id.recherche_text_pastille).isShown());
		page(a).findViewById(R.id.recherche_image_photo).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		// Each back pops one flipper page, from this car down to the search form, and the header
		// then names the page beneath.
		for (String title : new String[] {"Stock du vendeur (22)", "Annonce 2022", "Résultats (42)", "Recherche"}) {
			AppDriver.back(a);
			assertEquals(title, text(page(a), R.id.text_sub_header));
		}
		assertEquals(1, a.getFlipper().getChildCount());
	}

	@Test
	public void backToTheDetailsBeforeTheRestOfTheStockCameLeavesThemAsTheyWere() {
		CarClassifiedActivity a = openStock();
		// The last criteria registered in the context are those of the stock. They are kept so
		// their page number can be watched after the screen has left the stock.
		CarClassifiedCriteria stock = a.getCCContext().getCriteria(a.getCCContext().getLastID());
		// The last of the first 20 cars shown asks for the 2 others; the user cancels the wait and
		// goes back before they come.
		ListView list = list(a);
		// Asking the adapter for row 19's view starts the next page's load without scrolling, and
		// that load opens the wait dialog cancelled next.
		list.getAdapter().getView(19, null, list);
		ShadowDialog.getLatestDialog().cancel();
		AppDriver.back(a);
		// The page number still reaches 2 after the cancel and the back, and the details page
		// stays on top all the same.
		AppDriver.waitFor(() -> stock.getPageNumber() == 2);
		assertEquals("Annonce 2022", text(page(a), R.id.text_sub_header));
	}

	private static CarClassifiedActivity openStock() {
		CarClassifiedActivity a = AppDriver.tab(0);
		a.findViewById(R.id.recherche_button_submit).performClick();
		// A list page can be pushed before its rows are laid out, hence the check on the list's
		// child count too.
		AppDriver.waitFor(() -> a.getFlipper().getChildCount() == 2 && list(a).getChildCount() > 0);
		ListView results = list(a);
		results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));
		AppDriver.waitFor(() -> a.getFlipper().getChildCount() == 3);
		// This button is on the details page of the first result, and it pushes the fourth page.
		page(a).findViewById(R.id.recherche_button_vendor_seestock).performClick();
		AppDriver.waitFor(() -> a.getFlipper().getChildCount() == 4 && list(a).getChildCount() > 0);
		assertEquals("Stock du vendeur (22)", text(page(a), R.id.text_sub_header));
		return a;
	}

	/** Presses the price sort of the stock shown and waits for the new stock page. */
	private static void sortByPrice(CarClassifiedActivity a) {
		// The count before the click is kept, so that the wait matches exactly one new page.
		int pages = a.getFlipper().getChildCount();
		page(a).findViewById(R.id.recherche_button_filter_price).performClick();
		AppDriver.waitFor(() -> a.getFlipper().getChildCount() == pages + 1 && list(a).getChildCount() > 0);
	}

	private static View page(CarClassifiedActivity a) {
		return a.getFlipper().getCurrentView();
	}

	private static ListView list(CarClassifiedActivity a) {
		// Every list page uses the same list id, so this finds the results, the stock or a sorted
		// stock, whichever is on top.
		return (ListView) page(a).findViewById(R.id.recherche_layout_bids);
	}

	private static String price(ListView list, int position) {
		// A ListView has child views only for the rows on screen, so the position is shifted by
		// the first visible one. A row off screen gives a null child and a NullPointerException in
		// text().
		return text(list.getChildAt(position - list.getFirstVisiblePosition()), R.id.recherche_text_price);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
