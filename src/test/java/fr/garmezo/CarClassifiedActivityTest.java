/*
 * Robolectric tests of the search tab, driven through its views the way a user does, with waits on
 * the app's real network threads. Each test opens tab 0 through AppDriver and waits for the brand
 * list. It then picks spinner entries, presses buttons and reads the page the flipper shows.
 * Results pages are pushed on that flipper and Back pops them. The private helpers at the end hold
 * that vocabulary, and withoutServer sends the shared HTTP client through an unreachable proxy for
 * the offline cases.
 */
package fr.garmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.garmezo.memorisees.MemoriseeDOI;
import fr.garmezo.objects.carclassified.Brand;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.Energy;
import fr.garmezo.objects.carclassified.Gear;
import fr.garmezo.objects.carclassified.Label;
import fr.garmezo.objects.carclassified.Model;
import fr.garmezo.utils.ThreadSafeHttpClient;

import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The search tab (tab 0): the form, its results with sort and paging, geolocalisation, the last
 * memorised search and memorising, driven as a user does against the classifieds stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CarClassifiedActivityTest {

	/**
	 * The search tab's activity under test, set by form() or by the offline test's rebuild.
	 */
	private CarClassifiedActivity activity;

	/** Drops the static cache of the memorised searches, which are then read again from their file. */
	@Before
	public void forgetMemorisedSearches() {
		// Runs before every test and again in the middle of the memorising test, where it proves
		// the saved search was written to the file.
		AppDriver.forget(MemoriseeDOI.class, "CACHE_CRITERIA");
	}

	@Test
	public void formFilledWithEveryCriterionShowsTheMatchingCar() {
		// Waits for the brand list, so the spinners below already hold the server's entries.
		form();
		assertEquals(" 42 ", text(R.id.recherche_text_todaybids));
		pick(R.id.recherche_spinner_brand, "RENAULT");
		// Choosing a brand reloads the model list, placeholder first.
		assertEquals("[Modèle | CAPTUR | CLIO | MEGANE | ZOE]", items(R.id.recherche_spinner_model));
		pick(R.id.recherche_spinner_model, "MEGANE");
		pick(R.id.recherche_spinner_label, "Occasion certifiée");
		pick(R.id.recherche_spinner_energy, "Essence");
		pick(R.id.recherche_spinner_price_begin, "16 500");
		pick(R.id.recherche_spinner_price_end, "18 000");
		pick(R.id.recherche_spinner_km_begin, "40 000");
		pick(R.id.recherche_spinner_km_end, "50 000");
		// Each year bound limits the other one, so the range stays in order.
		pick(R.id.recherche_spinner_year_begin, "2018");
		assertTrue(items(R.id.recherche_spinner_year_end).startsWith("[et | 2018 | 2019"));
		pick(R.id.recherche_spinner_year_end, "2020");
		assertTrue(items(R.id.recherche_spinner_year_begin).endsWith("2019 | 2020]"));
		pick(R.id.recherche_spinner_gear, "Automatique");
		((EditText) page().findViewById(R.id.recherche_edit_postalcode)).setText("92");
		// The click checks the box, which shows up as avec_photo=1 below.
		page().findViewById(R.id.recherche_checkbox_photo).performClick();

		page().findViewById(R.id.recherche_button_submit).performClick();
		CarClassifiedContext searches = activity.getCCContext();
		// Each chosen entry becomes a parameter: the brand and model by id, "16 500" as 16500, the
		// gear in lower case, the postal code as dprtmnt and the checkbox as avec_photo=1.
		assertEquals("idmrq=13&idmdl=402&nrj=Essence&prix_min=16500&prix_max=18000&km_min=40000&km_max=50000"
				+ "&ann_min=2018&ann_max=2020&boite=automatique&dprtmnt=92&label=1&avec_photo=1",
				CarClassifiedCriteria.createListePAParams(searches.getCriteria(searches.getLastID())));
		awaitRows();
		assertEquals("Résultats (1)", text(R.id.text_sub_header));
		View row = rows().getChildAt(0);
		// Texts are read depth first from the row, so their order follows the row's layout.
		assertEquals(Arrays.asList("4", "RENAULT MEGANE", "92", "1.3 TCe 140 Intens", "2019 - 42 000 km - Essence", "17 900 €"),
				AppDriver.texts(row));
		ImageView photo = (ImageView) row.findViewById(R.id.recherche_image_photo);
		// The car's photo replaces the logo once downloaded.
		AppDriver.waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.logo321nb);
	}

	@Test
	public void searchWithoutMatchOrWithoutServerShowsItsMessage() {
		form();
		pick(R.id.recherche_spinner_brand, "BMW");
		pick(R.id.recherche_spinner_energy, "GPL");
		search();
		// noBidPage puts its message as the only row, so it is the list's first text.
		assertEquals(activity.getString(R.string.recherche_nobidfound), AppDriver.texts(rows()).get(0));

		// Back returns to the form for a second search.
		AppDriver.back(activity);
		withoutServer(this::search);
		// A request that fails shows recherche_nobid, a different message from an empty answer.
		assertEquals(activity.getString(R.string.recherche_nobid), AppDriver.texts(rows()).get(0));
	}

	@Test
	public void offlineTheFormShowsTheListsOfAnEarlierRunWithOnePlaceholderEach() {
		// The online run first gets the lists that the offline rebuild must show again.
		form();
		String brands = items(R.id.recherche_spinner_brand);
		withoutServer(() -> {
			// Rebuilds the main screen and the search tab while no request can get through.
			activity = AppDriver.tab(0);
			// The failed refresh shows the saved lists again, then closes its dialog.
			AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		assertEquals(brands, items(R.id.recherche_spinner_brand));
		// The label list holds its placeholder once, not once per load.
		assertEquals("[Label | Occasion certifiée | Garantie constructeur | Qualité contrôlée]", items(R.id.recherche_spinner_label));
	}

	@Test
	public void geolocalisedSearchSendsThePositionUntilUndone() {
		form();
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location lyon = new Location(LocationManager.GPS_PROVIDER);
		lyon.setLatitude(45.76);
		lyon.setLongitude(4.84);
		lyon.setAccuracy(20);
		// The GPS provider is enabled and given a last known position near Lyon for the
		// localisation to use.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, lyon);

		page().findViewById(R.id.recherche_button_local).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.recherche_geolocalisation_question), shadowOf(dialog).getMessage().toString());
		// Accepting the question takes the position; idle then runs the form updates it posted.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(activity.getString(R.string.recherche_localisation_ok), ShadowToast.getTextOfLatestToast());
		EditText where = (EditText) page().findViewById(R.id.recherche_edit_postalcode);
		assertEquals(activity.getString(R.string.recherche_autour), where.getText().toString());
		// The postal code field stays locked while the search is localised.
		assertFalse(where.isEnabled());

		// The stand-in keeps the cars within 100 km of the position: the two of Lyon.
		search();
		assertEquals("Résultats (2)", text(R.id.text_sub_header));

		// Back to the form to undo the localisation.
		AppDriver.back(activity);
		View undo = page().findViewById(R.id.recherche_button_unlocal);
		undo.performClick();
		assertEquals("", where.getText().toString());
		assertTrue(where.isEnabled());
		assertEquals(View.GONE, undo.getVisibility());
		search();
		// Without the position all 42 cars come back, the same total as an empty form.
		assertEquals("Résultats (42)", text(R.id.text_sub_header));
	}

	@Test
	public void lastMemorisedSearchRefillsTheForm() {
		form();
		CarClassifiedCriteria saved = new CarClassifiedCriteria(1);
		saved.setBrand(new Brand("12", "PEUGEOT"));
		saved.setModel(new Model("345", "308"));
		// Index 2 of the energy list reads "Diesel", as the form shows below; index 2 of the gear
		// list reads "Manuelle".
		saved.setEnergy(Energy.getEnginesList(activity).get(2));
		saved.setMinPrice("10500");
		saved.setMaxYear("2016");
		saved.setGear(Gear.getGearsList(activity).get(2));
		saved.setLocation("75");
		saved.setPhoto(true);
		// Another criteria is added before the saved one, so the button must take the last one
		// added, not the first.
		MemoriseeDOI.getInstance().addCarClassifiedCriteria(new CarClassifiedCriteria(2));
		MemoriseeDOI.getInstance().addCarClassifiedCriteria(saved);

		page().findViewById(R.id.recherche_button_lastsearch).performClick();
		// idle runs what the click posted before the fields are read.
		AppDriver.idle();
		assertEquals("PEUGEOT", selected(R.id.recherche_spinner_brand));
		assertEquals("308", selected(R.id.recherche_spinner_model));
		assertEquals("Diesel", selected(R.id.recherche_spinner_energy));
		// The saved "10500" is shown with grouping as "10 500".
		assertEquals("10 500", selected(R.id.recherche_spinner_price_begin));
		assertEquals("2016", selected(R.id.recherche_spinner_year_end));
		assertEquals("Manuelle", selected(R.id.recherche_spinner_gear));
		assertEquals("75", ((EditText) page().findViewById(R.id.recherche_edit_postalcode)).getText().toString());
		assertTrue(((CheckBox) page().findViewById(R.id.recherche_checkbox_photo)).isChecked());

		search();
		assertEquals("Résultats (1)", text(R.id.text_sub_header));
		assertEquals("PEUGEOT 308", ((TextView) rows().getChildAt(0).findViewById(R.id.recherche_text_title)).getText().toString());
		// The minimum year left on its placeholder is no filter: the search is the memorised one.
		assertEquals(View.GONE, activity.findViewById(R.id.recherche_button_memorise).getVisibility());
	}

	@Test
	public void savedBrandModelAndLabelMissingFromTheListsAreShownFirst() {
		form();
		CarClassifiedCriteria saved = new CarClassifiedCriteria(1);
		// None of these three is in the lists from the server, so the form adds each at the top of
		// its list, before the placeholder.
		saved.setBrand(new Brand("99", "ALPINE"));
		saved.setModel(new Model("991", "A110"));
		saved.setLabel(new Label("9", "Sportive"));
		MemoriseeDOI.getInstance().addCarClassifiedCriteria(saved);

		page().findViewById(R.id.recherche_button_lastsearch).performClick();
		AppDriver.idle();
		assertTrue(items(R.id.recherche_spinner_brand).startsWith("[ALPINE | Marque | BMW"));
		assertEquals("ALPINE", selected(R.id.recherche_spinner_brand));
		// The model list holds only the added model and its placeholder.
		assertEquals("[A110 | Modèle]", items(R.id.recherche_spinner_model));
		assertEquals("A110", selected(R.id.recherche_spinner_model));
		assertTrue(items(R.id.recherche_spinner_label).startsWith("[Sportive | Label"));
		assertEquals("Sportive", selected(R.id.recherche_spinner_label));
	}

	@Test
	public void savedSearchesButtonOpensTheMemorisedSearchesTab() {
		form();
		page().findViewById(R.id.recherche_button_gotomemo).performClick();
		// The button switches the shared tab host, read through its static accessor, to tab 1.
		assertEquals(1, TopTabActivity.getTabHostInstance().getCurrentTab());
	}

	@Test
	public void reachingTheLastRowLoadsTheNextPageUntilTheTotal() {
		form();
		search();
		assertEquals("Résultats (42)", text(R.id.text_sub_header));
		// The first answer holds 20 of the 42 bids.
		assertEquals(20, rows().getCount());
		// The list asks for the last row again before the next page is in: that page is asked for
		// once (each request shows its loading dialog).
		int asked = ShadowDialog.getShownDialogs().size();
		// Asking the adapter for row 19 twice acts like a list that redraws its last row before
		// the next page comes in.
		rows().getAdapter().getView(19, null, rows());
		rows().getAdapter().getView(19, null, rows());
		assertEquals(asked + 1, ShadowDialog.getShownDialogs().size());
		// Newest first: page 2 starts with 2002, page 3 (the last two) ends with 1001.
		showLastRow();
		AppDriver.waitFor(() -> rows().getCount() == 40);
		// row(20) is the first row of page 2.
		assertEquals(Arrays.asList("2", "PEUGEOT 308", "92", "1.2 PureTech 130 GT", "2020 - 31 000 km - Essence", "19 900 €"),
				AppDriver.texts(row(20)));
		showLastRow();
		// Page 3 brings the last 2 bids: 20 + 20 + 2 = 42.
		AppDriver.waitFor(() -> rows().getCount() == 42);
		assertEquals("11 900 €", ((TextView) row(41).findViewById(R.id.recherche_text_price)).getText().toString());
		// At the total, the last row asks for nothing more (each request shows its loading dialog).
		int dialogs = ShadowDialog.getShownDialogs().size();
		showLastRow();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void sortButtonsOrderTheResultsAndTheSameButtonReversesTheOrder() {
		form();
		search();
		// A first press sorts from the highest price and shows the down image.
		sort(R.id.recherche_button_filter_price);
		assertEquals("36 900 €", firstRow(R.id.recherche_text_price));
		assertSortImage(R.id.recherche_button_filter_price, R.drawable.recherche_button_filter_price_down);
		// Pressing the same button again puts the lowest price first and shows the up image.
		sort(R.id.recherche_button_filter_price);
		assertEquals("2 900 €", firstRow(R.id.recherche_text_price));
		assertSortImage(R.id.recherche_button_filter_price, R.drawable.recherche_button_filter_price_up);
		// Another sort starts again from the highest.
		sort(R.id.recherche_button_filter_year);
		assertTrue(firstRow(R.id.recherche_text_desc).startsWith("2022 - "));
		assertSortImage(R.id.recherche_button_filter_year, R.drawable.recherche_button_filter_year_down);
		// Choosing another sort puts the price button back to its default image.
		assertSortImage(R.id.recherche_button_filter_price, R.drawable.recherche_button_filter_price_default);
		sort(R.id.recherche_button_filter_km);
		// The km sort also starts from the highest mileage.
		assertTrue(firstRow(R.id.recherche_text_desc).contains(" - 189 000 km - "));
	}

	@Test
	public void backSlidesBackPageByPage() {
		form();
		search();
		// The results page view is kept to check that Back returns to this same page, not a
		// rebuilt one.
		View results = page();
		// Sorting pushes a third page, on which the memorise button is hidden.
		sort(R.id.recherche_button_filter_price);
		assertEquals(View.GONE, activity.findViewById(R.id.recherche_button_memorise).getVisibility());
		AppDriver.back(activity);
		assertEquals(results, page());
		// The first results page keeps its unsorted order.
		assertEquals("NISSAN QASHQAI", firstRow(R.id.recherche_text_title));
		// Back on the first results page, the memorise button shows again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.recherche_button_memorise).getVisibility());
		AppDriver.back(activity);
		assertEquals(activity.getString(R.string.recherche_title), text(R.id.text_sub_header));
		// Only the form is left in the flipper.
		assertEquals(1, activity.getFlipper().getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.recherche_button_memorise).getVisibility());
	}

	@Test
	public void memorisedSearchIsSavedAndListedInTheMemorisedSearchesTab() throws Exception {
		form();
		pick(R.id.recherche_spinner_brand, "PEUGEOT");
		pick(R.id.recherche_spinner_model, "308");
		search();
		View memorise = activity.findViewById(R.id.recherche_button_memorise);
		assertEquals(View.VISIBLE, memorise.getVisibility());
		// Memorising opens its own page, with a default name built as brand, dash, model.
		memorise.performClick();
		assertEquals(activity.getString(R.string.recherche_memorise_title), text(R.id.text_sub_header));
		EditText name = (EditText) page().findViewById(R.id.recherche_edit_title);
		assertEquals("PEUGEOT - 308", name.getText().toString());
		name.setText("Mes 308");
		// Submitting the name saves the search and shows its results again, now without the
		// memorise button.
		page().findViewById(R.id.recherche_button_submit).performClick();
		assertEquals("Résultats (2)", text(R.id.text_sub_header));
		assertEquals(View.GONE, memorise.getVisibility());

		forgetMemorisedSearches();
		List<CarClassifiedCriteria> saved = MemoriseeDOI.getInstance().getSaveListCarClassifiedCriteria();
		assertEquals(1, saved.size());
		assertEquals("PEUGEOT", saved.get(0).getBrand().getName());
		// The memorised-searches tab lists the given name with the search's bid count.
		assertTrue(AppDriver.texts(AppDriver.tabActivity(1).getWindow().getDecorView()).containsAll(Arrays.asList("Mes 308", "2 annonce(s)")));

		// The same search again is already memorised: no button.
		AppDriver.back(activity);
		search();
		assertEquals(View.GONE, memorise.getVisibility());
	}

	/**
	 * Opens the search tab and waits until the brand spinner holds more than its placeholder, that
	 * is until the server's brands are in.
	 */
	private void form() {
		activity = AppDriver.tab(0);
		Spinner brands = (Spinner) activity.findViewById(R.id.recherche_spinner_brand);
		AppDriver.waitFor(() -> brands.getAdapter().getCount() > 1);
	}

	/** Runs the step with the search host reached through a proxy that doesn't resolve: nothing gets out. */
	private static void withoutServer(Runnable step) {
		ThreadSafeHttpClient client = ThreadSafeHttpClient.getInstanceClient();
		// Set on the shared client that the app's requests use; the finally block removes it even
		// when the step fails, so later tests reach the server again.
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("unlisted.invalid", 80));
		try {
			step.run();
		} finally {
			client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}

	/** The page the flipper shows. */
	private View page() {
		// Every helper below reads the page the flipper shows now: after a search the results
		// page, after Back the page below it.
		return activity.getFlipper().getCurrentView();
	}

	private String text(int id) {
		return ((TextView) page().findViewById(id)).getText().toString();
	}

	private String items(int id) {
		// A spinner's first text is its whole item list, in the form "[A | B]".
		return AppDriver.texts(page().findViewById(id)).get(0);
	}

	private String selected(int id) {
		return ((Spinner) page().findViewById(id)).getSelectedItem().toString();
	}

	/** Chooses the spinner's entry that reads so. */
	private void pick(int id, String entry) {
		// Matches by toString, the text the spinner shows; idle then runs the selection listeners,
		// which may reload other spinners.
		Spinner spinner = (Spinner) page().findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (entry.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
				AppDriver.idle();
				return;
			}
		}
		// An entry missing from the list fails the test and lists the entries there are.
		throw new AssertionError(entry + " not in " + items(id));
	}

	/** Submits the form shown and waits for the results page to show rows or a message. */
	private void search() {
		page().findViewById(R.id.recherche_button_submit).performClick();
		awaitRows();
	}

	private void sort(int button) {
		page().findViewById(button).performClick();
		awaitRows();
	}

	private void awaitRows() {
		// rows() is null while the top page has no list; a laid-out child means that bids or a
		// message have arrived.
		AppDriver.waitFor(() -> rows() != null && rows().getChildCount() > 0);
	}

	private ListView rows() {
		return (ListView) page().findViewById(R.id.recherche_layout_bids);
	}

	private String firstRow(int id) {
		return ((TextView) rows().getChildAt(0).findViewById(id)).getText().toString();
	}

	/** Scrolls the list to its last row, as the user does. */
	private void showLastRow() {
		// Selecting the last position scrolls it into view; in the paging test, this is what asks
		// for the next page.
		rows().setSelection(rows().getCount() - 1);
		AppDriver.idle();
	}

	private View row(int position) {
		rows().setSelection(position);
		AppDriver.idle();
		// Children are counted from the first visible row: if row 18 were the first visible, row
		// 20 would be child 2.
		return rows().getChildAt(position - rows().getFirstVisiblePosition());
	}

	private void assertSortImage(int button, int drawable) {
		// Compares the resource that the button's background was created from, which is the image
		// the sort state chose.
		assertEquals(drawable, shadowOf(page().findViewById(button).getBackground()).getCreatedFromResId());
	}

}
