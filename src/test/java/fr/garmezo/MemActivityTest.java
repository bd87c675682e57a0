/*
 * Drives the memorised-searches tab (tab 1) through AppDriver. Searches are stored straight into
 * MemoriseeDOI by memorise, then the tab's list is tapped to rerun them, open a classified and
 * bookmark it in BidFavDOI, or to edit and delete them. The tab's screens are pages of a flipper:
 * one page for the list, two for the results and three for a classified's details. title and
 * spinner always read the last page. restart drops only the criteria cache, so a following read
 * comes from the saved file; that is how the tests check that changes persist.
 */
package fr.garmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.garmezo.favoris.BidFavDOI;
import fr.garmezo.memorisees.MemoriseeDOI;
import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.Brand;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.Model;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The memorised-searches tab (tab 1), driven as its user does against the classifieds stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemActivityTest {

	@Before
	public void freshStores() throws Exception {
		// Searches and bookmarks are read from their files afresh in each test; the files
		// themselves are left as they are.
		restart();
		AppDriver.forget(BidFavDOI.class, "DOI_INSTANCE");
		AppDriver.forget(BidFavDOI.class, "CACHE_BIDS");
	}

	@Test
	public void aTapRerunsTheSearchThenOpensAClassifiedWithBookmarkAndNext() {
		memorise("Renault", new Brand("13", "RENAULT"), null);
		MemActivity tab = AppDriver.tab(1);
		ListView list = (ListView) tab.findViewById(R.id.mem_list);
		// Before it is rerun, a memorised search shows a count of 0.
		assertEquals(Arrays.asList("Renault", "0 annonce(s)"), AppDriver.texts(list));

		list.getChildAt(0).performClick();
		// Tapping the row reruns the search; the results arrive as the second flipper page.
		ListView bids = waitForResults(tab);
		int found = bids.getAdapter().getCount();
		// The results title carries the number of results in parentheses, for example " (12)" for
		// 12 rows.
		assertEquals(tab.getString(R.string.recherche_title_results) + " (" + found + ")", title(tab));
		assertTrue(((Bid) bids.getItemAtPosition(found - 1)).getTitle().startsWith("RENAULT "));
		assertEquals(View.GONE, tab.findViewById(R.id.modifier_button).getVisibility());

		Bid first = (Bid) bids.getItemAtPosition(0);
		bids.performItemClick(bids.getChildAt(0), 0, 0);
		// The details are ready once the flipper has a third page; their title is followed by the
		// classified's id.
		AppDriver.waitFor(() -> tab.getFlipper().getChildCount() == 3);
		assertEquals(tab.getString(R.string.recherche_biddetailstitle) + " " + first.getID(), title(tab));
		// Bookmarking shows a toast, hides the button and saves the id in BidFavDOI.
		tab.findViewById(R.id.recherche_button_favori).performClick();
		assertEquals(tab.getString(R.string.recherche_bookmark_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, tab.findViewById(R.id.recherche_button_favori).getVisibility());
		assertTrue(BidFavDOI.getInstance(tab).checkSaved(first.getID()));

		Bid second = (Bid) bids.getItemAtPosition(1);
		// Next moves to the second result and makes the previous button appear.
		tab.findViewById(R.id.recherche_button_suivant).performClick();
		String next = tab.getString(R.string.recherche_biddetailstitle) + " " + second.getID();
		AppDriver.waitFor(() -> next.equals(title(tab)));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.recherche_button_precedent).getVisibility());
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() {
		memorise("Renault 308", new Brand("13", "RENAULT"), new Model("345", "308"));
		MemActivity tab = AppDriver.tab(1);
		((ListView) tab.findViewById(R.id.mem_list)).getChildAt(0).performClick();
		String none = tab.getString(R.string.recherche_nobidfound);
		// The no-result message appears on the results page, and the title has no count in
		// parentheses.
		AppDriver.waitFor(() -> AppDriver.texts(tab.getFlipper().getChildAt(1)).contains(none));
		assertEquals(tab.getString(R.string.recherche_title_results), title(tab));
	}

	@Test
	public void backSlidesBackPageByPageToTheListThatKeepsTheNewCountAfterARestart() {
		memorise("Renault", new Brand("13", "RENAULT"), null);
		MemActivity tab = AppDriver.tab(1);
		ListView list = (ListView) tab.findViewById(R.id.mem_list);
		list.getChildAt(0).performClick();
		ListView bids = waitForResults(tab);
		int found = bids.getAdapter().getCount();
		bids.performItemClick(bids.getChildAt(0), 0, 0);
		AppDriver.waitFor(() -> tab.getFlipper().getChildCount() == 3);

		// Each back removes the last flipper page: details first, then results.
		AppDriver.back(tab);
		assertEquals(2, tab.getFlipper().getChildCount());
		assertEquals(tab.getString(R.string.recherche_title_results) + " (" + found + ")", title(tab));
		for (int id : new int[] {R.id.recherche_button_precedent, R.id.recherche_button_suivant,
				R.id.recherche_button_favori, R.id.modifier_button}) {
			assertEquals(View.GONE, tab.findViewById(id).getVisibility());
		}

		AppDriver.back(tab);
		assertEquals(1, tab.getFlipper().getChildCount());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.modifier_button).getVisibility());
		// Back on the list, the row shows the count found by the rerun search.
		assertEquals(Arrays.asList("Renault", found + " annonce(s)"), AppDriver.texts(list));
		AppDriver.back(tab);
		// Back on the list switches the tab host to tab 0.
		assertEquals(0, TopTabActivity.getTabHostInstance().getCurrentTab());

		// After restart the same count is read back, so the rerun saved it with the search.
		restart();
		MemActivity again = AppDriver.tab(1);
		assertEquals(Arrays.asList("Renault", found + " annonce(s)"),
				AppDriver.texts(again.findViewById(R.id.mem_list)));
	}

	@Test
	public void modifyRenamesAndChangesTheSearchAndKeepsIt() throws Exception {
		CarClassifiedCriteria clio = memorise("Clio", new Brand("13", "RENAULT"), new Model("401", "CLIO"));
		// The app opens on the search tab, whose form saves the brand and label lists.
		CarClassifiedActivity search = AppDriver.tab(0);
		Spinner brands = (Spinner) search.findViewById(R.id.recherche_spinner_brand);
		// The wait lasts until the brand spinner holds more than its first item.
		AppDriver.waitFor(() -> brands.getAdapter().getCount() > 1);
		MemActivity tab = AppDriver.tabActivity(1);
		Button modify = (Button) tab.findViewById(R.id.modifier_button);
		ListView list = (ListView) tab.findViewById(R.id.mem_list);

		modify.performClick();
		AppDriver.idle();
		assertEquals("Ok", modify.getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.sup).getVisibility());
		// In modify mode a tap on the row opens the edit form instead of rerunning the search, and
		// the modify button hides while the form is open.
		list.getChildAt(0).performClick();
		AppDriver.idle();
		assertEquals(tab.getString(R.string.memorisees_modify_title), title(tab));
		assertEquals(View.GONE, modify.getVisibility());
		EditText name = (EditText) tab.findViewById(R.id.recherche_edit_title);
		assertEquals("Clio", name.getText().toString());
		assertEquals("RENAULT", spinner(tab, R.id.recherche_spinner_brand).getSelectedItem().toString());
		Spinner models = spinner(tab, R.id.recherche_spinner_model);
		assertEquals("CLIO", models.getSelectedItem().toString());

		name.setText("Zoe électrique");
		select(models, "ZOE");
		select(spinner(tab, R.id.recherche_spinner_energy), "Électrique");
		// Submitting replaces the form with the list as the only page and shows the new name.
		tab.findViewById(R.id.recherche_button_submit).performClick();
		AppDriver.idle();
		assertEquals(1, tab.getFlipper().getChildCount());
		assertEquals(Arrays.asList("Zoe électrique", "0 annonce(s)"), AppDriver.texts(list));
		assertEquals(View.VISIBLE, modify.getVisibility());
		modify.performClick();
		AppDriver.idle();
		assertEquals("Modifier", modify.getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.mem_item_chevron).getVisibility());

		restart();
		List<CarClassifiedCriteria> kept = MemoriseeDOI.getInstance().getSaveListCarClassifiedCriteria();
		assertEquals(1, kept.size());
		// The saved id is the random double given at creation, compared with a delta of 0, so the
		// edit kept the same search rather than adding one.
		assertEquals(clio.getSaveid(), kept.get(0).getSaveid(), 0);
		assertEquals("Zoe électrique", kept.get(0).getSavename());
		assertEquals("404", kept.get(0).getModel().getID());
		// The energy is saved under its code, without the accent that its label shows.
		assertEquals("Electrique", kept.get(0).getEnergy().getCode());
	}

	@Test
	public void deleteAsksForConfirmationThatASecondTapCancels() {
		memorise("Renault", new Brand("13", "RENAULT"), null);
		memorise("Peugeot", new Brand("12", "PEUGEOT"), null);
		MemActivity tab = AppDriver.tab(1);
		ListView list = (ListView) tab.findViewById(R.id.mem_list);
		tab.findViewById(R.id.modifier_button).performClick();
		AppDriver.idle();
		View row = list.getChildAt(0);
		// Each row has a confirm button, hidden until its cross is tapped.
		View confirm = row.findViewById(R.id.modifier_button_supprimer);
		assertEquals(View.GONE, confirm.getVisibility());

		row.findViewById(R.id.sup).performClick();
		assertEquals(View.VISIBLE, confirm.getVisibility());
		// A second tap on the cross hides the confirmation and deletes nothing.
		row.findViewById(R.id.sup).performClick();
		assertEquals(View.GONE, confirm.getVisibility());
		assertEquals(Arrays.asList("Renault", "0 annonce(s)", "Peugeot", "0 annonce(s)"), AppDriver.texts(list));

		row.findViewById(R.id.sup).performClick();
		confirm.performClick();
		AppDriver.idle();
		// The confirmation removes the first search from the list, and restart shows it was
		// removed from the file too.
		assertEquals(Arrays.asList("Peugeot", "0 annonce(s)"), AppDriver.texts(list));
		restart();
		List<CarClassifiedCriteria> kept = MemoriseeDOI.getInstance().getSaveListCarClassifiedCriteria();
		assertEquals(1, kept.size());
		assertEquals("Peugeot", kept.get(0).getSavename());
	}

	@Test
	public void theQuestionMarkTellsHowToMemoriseASearch() {
		MemActivity tab = AppDriver.tab(1);
		tab.findViewById(R.id.popup).performClick();
		assertEquals(tab.getString(R.string.recherche_memorise_reminder),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Memorises a search as the search form builds it. */
	static CarClassifiedCriteria memorise(String name, Brand brand, Model model) {
		// The random double becomes the search's saved id, which getSaveid returns later.
		CarClassifiedCriteria criteria = new CarClassifiedCriteria(Math.random());
		criteria.setBrand(brand);
		criteria.setModel(model);
		criteria.setLocation("");
		criteria.setPhoto(false);
		criteria.setSavename(name);
		MemoriseeDOI.getInstance().addCarClassifiedCriteria(criteria);
		return criteria;
	}

	/** Forgets the searches held in memory, as a new start of the app does; mem.save stays. */
	static void restart() {
		AppDriver.forget(MemoriseeDOI.class, "CACHE_CRITERIA");
	}

	private static ListView waitForResults(MemActivity tab) {
		// The results page is ready once there are two pages and the title carries a count in
		// parentheses. The idle then lets the list lay out its rows before getChildAt is used.
		AppDriver.waitFor(() -> tab.getFlipper().getChildCount() == 2 && title(tab).contains("("));
		ListView bids = (ListView) tab.getFlipper().getChildAt(1).findViewById(R.id.recherche_layout_bids);
		AppDriver.idle();
		return bids;
	}

	/** The title of the page shown last in the tab's flipper. */
	private static String title(MemActivity tab) {
		View page = tab.getFlipper().getChildAt(tab.getFlipper().getChildCount() - 1);
		return ((TextView) page.findViewById(R.id.text_sub_header)).getText().toString();
	}

	private static Spinner spinner(MemActivity tab, int id) {
		// Looking in the last page finds the edit form's spinners rather than those of an earlier
		// page.
		View page = tab.getFlipper().getChildAt(tab.getFlipper().getChildCount() - 1);
		return (Spinner) page.findViewById(id);
	}

	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
				return;
			}
		}
		// A label missing from the spinner fails the test with that label as the message.
		throw new AssertionError(item);
	}

}
