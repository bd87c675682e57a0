/*
 * Drives the details page of a classified reached from search results. search submits the form and
 * waits for the first rows, and tapRow clicks a row. act runs an action and waits for the
 * sub-header title to change; press does the same for Next and Previous. Pages are views stacked
 * in the activity's flipper: the form is child 0, the results child 1, and details or stock pages
 * come after. The page shown is always the last child. The favourites store caches statically, so
 * it is forgotten before and after every test.
 */
package fr.garmezo.view.carclassified;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import fr.garmezo.AppDriver;
import fr.garmezo.CarClassifiedActivity;
import fr.garmezo.R;
import fr.garmezo.favoris.BidFavDOI;
import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.DetailsBid;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A classified opened from the results of a search run through the form (the stand-in lists the
 * newest first: 2022, 2021 … on page 1, 2002, 2001, 1020 … on page 2).
 */
@RunWith(RobolectricTestRunner.class)
public class CCDetailsPageTest {

	/** The favourites' store keeps its list across tests, while each test has its own files. */
	@Before
	@After
	public void forgetFavourites() {
		// The singleton and its cached list are both cleared, so the next getInstance rebuilds the
		// store and reads this test's file.
		AppDriver.forget(BidFavDOI.class, "DOI_INSTANCE");
		AppDriver.forget(BidFavDOI.class, "CACHE_BIDS");
	}

	@Test
	public void aRowOpensEveryFieldTheInfosInOrderAndTheSeller() {
		CarClassifiedActivity a = search(null);
		assertEquals("Annonce 2022", act(a, () -> tapRow(a, 0)));
		View page = page(a);
		List<String> texts = AppDriver.texts(page);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("NISSAN QASHQAI", "1.3 DIG-T 140 Acenta",
				"2020 - 39 000 km - Essence", "18 200 €", "92", "01 46 00 00 00  ", "GPS\nJantes alliage",
				"Contrôle technique OK, pneus neufs, aucun frais à prévoir.")));
		// The badge shows 2, the same count as the two pictures the gallery test finds.
		assertEquals("2", text(page, R.id.recherche_text_pastille));
		assertEquals(Arrays.asList("Manuelle", "5 portes", "Beige", "6 mois", "Non"),
				Arrays.asList(text(page, R.id.recherche_text_gear), text(page, R.id.recherche_text_doors),
						text(page, R.id.recherche_text_color), text(page, R.id.recherche_text_guaranty),
						text(page, R.id.recherche_text_firsthand)));
		assertEquals("Garage Exemple Automobiles  ", text(page, R.id.recherche_text_vendor_name));
		assertEquals("12 avenue de l'Exemple 92100 Boulogne-Billancourt ", text(page, R.id.recherche_text_vendor_address));
		assertEquals("01 46 00 00 00  ", text(page, R.id.recherche_button_vendor_phone));
		assertTrue(page.findViewById(R.id.recherche_button_vendor_seestock).isShown());
		// On a details page the bookmark button shows, and the memorise button, which belongs to
		// the results, is hidden.
		assertTrue(a.findViewById(R.id.recherche_button_favori).isShown());
		assertFalse(a.findViewById(R.id.recherche_button_memorise).isShown());
	}

	@Test
	public void commentsAndEquipmentsFoldAndUnfold() {
		CarClassifiedActivity a = search(null);
		act(a, () -> tapRow(a, 0));
		View page = page(a);
		View comments = page.findViewById(R.id.recherche_text_comments);
		View equipments = page.findViewById(R.id.recherche_text_equipments);
		// Each toggle button hides only its own section, and tapping that section's header layout
		// shows it again.
		page.findViewById(R.id.recherche_button_togglecomments).performClick();
		assertFalse(comments.isShown());
		assertTrue(equipments.isShown());
		page.findViewById(R.id.recherche_layout_comments).performClick();
		assertTrue(comments.isShown());
		page.findViewById(R.id.recherche_button_toggleequipments).performClick();
		assertFalse(equipments.isShown());
		page.findViewById(R.id.recherche_layout_equipments).performClick();
		assertTrue(equipments.isShown());
	}

	@Test
	public void nextAndPreviousFollowTheListWhichIsLoadedFurtherNearItsEnd() {
		CarClassifiedActivity a = search(null);
		ListView list = results(a);
		// Scrolling makes row 16 a visible child, which tapRow needs; only page 1, 20 rows, has
		// loaded.
		list.setSelection(16);
		AppDriver.idle();
		assertEquals("only page 1 is loaded", 20, list.getCount());
		assertEquals("Annonce 2006", act(a, () -> tapRow(a, 16)));
		View next = a.findViewById(R.id.recherche_button_suivant);
		// Row 17 is within two of the end: the next page is loaded behind the details.
		assertEquals("Annonce 2005", press(a, next));
		assertEquals("Annonce 2004", press(a, next));
		assertEquals("Annonce 2003", press(a, next));
		assertEquals("Annonce 2002", press(a, next));
		// Four Next presses reach row 20, the first row of page 2, and Previous steps back one
		// row.
		assertEquals("Annonce 2003", press(a, a.findViewById(R.id.recherche_button_precedent)));
		// 40 rows: two pages of 20 out of the 42 the header reports.
		assertEquals(40, list.getCount());
		// Next and Previous replace the details page: Back returns to the results.
		assertEquals("Résultats (42)", act(a, () -> AppDriver.back(a)));
		// Only the form and the results remain in the flipper.
		assertEquals(2, a.getFlipper().getChildCount());
	}

	@Test
	public void backFromTheSellersStockTheResultsStillLoadTheirOwnNextPage() {
		CarClassifiedActivity a = search(null);
		act(a, () -> tapRow(a, 0));
		page(a).findViewById(R.id.recherche_button_vendor_seestock).performClick();
		// The stock page carries its own total, 22, in its title.
		AppDriver.waitFor(() -> text(page(a), R.id.text_sub_header).equals("Stock du vendeur (22)"));
		AppDriver.back(a);
		// The first Back leaves the stock page and the second leaves the details page.
		assertEquals("Résultats (42)", act(a, () -> AppDriver.back(a)));
		results(a).setSelection(16);
		AppDriver.idle();
		act(a, () -> tapRow(a, 16));
		View next = a.findViewById(R.id.recherche_button_suivant);
		// Five presses cover rows 17 to 21. The sixth lands on row 22, the third row of page 2,
		// which exists only if the results list, not the stock list, loaded its own next page.
		for (int row = 17; row < 22; row++) {
			press(a, next);
		}
		assertEquals("Annonce 1020", press(a, next));
	}

	@Test
	public void theEndsOfTheListDisablePreviousThenNext() {
		CarClassifiedActivity a = search("BMW");
		// The one-brand search returns four rows, so three presses reach the last.
		assertEquals("Annonce 2018", act(a, () -> tapRow(a, 0)));
		View prev = a.findViewById(R.id.recherche_button_precedent);
		View next = a.findViewById(R.id.recherche_button_suivant);
		assertFalse(prev.isEnabled());
		press(a, next);
		press(a, next);
		assertEquals("Annonce 1007", press(a, next));
		assertFalse(next.isEnabled());
		assertTrue(prev.isEnabled());
		// A private seller has no seller block.
		assertEquals(View.GONE, page(a).findViewById(R.id.recherche_layout_vendor).getVisibility());
	}

	@Test
	public void thePhotoOpensTheGalleryOfEveryPicture() {
		CarClassifiedActivity a = search(null);
		act(a, () -> tapRow(a, 0));
		page(a).findViewById(R.id.recherche_image_photo).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(CCGalleryActivity.class.getName(), intent.getComponent().getClassName());
		CCGalleryActivity gallery = Robolectric.buildActivity(CCGalleryActivity.class, intent).setup().get();
		Gallery pictures = (Gallery) gallery.findViewById(R.id.gallery);
		assertEquals(2, pictures.getCount());
		ImageView first = (ImageView) pictures.getChildAt(0).findViewById(R.id.gallery_picture);
		// The spinner turns into the photo (decoded at half size) once it is downloaded.
		AppDriver.waitFor(() -> first.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 160);
		assertTrue(AppDriver.texts(pictures.getChildAt(0)).contains("1 sur 2"));
		// Each picture fills the gallery, "n sur N" above the photo.
		for (int i = 0; i < pictures.getChildCount(); i++) {
			View picture = pictures.getChildAt(i);
			// Each picture takes the gallery's full width and height.
			assertEquals(pictures.getWidth(), picture.getWidth());
			assertEquals(pictures.getHeight(), picture.getHeight());
			assertTrue(picture.findViewById(R.id.gallery_title).getBottom() <= picture.findViewById(R.id.gallery_picture).getTop());
		}
	}

	@Test
	public void bookmarkingSavesTheClassifiedAndHidesTheButton() throws Exception {
		CarClassifiedActivity a = search(null);
		act(a, () -> tapRow(a, 0));
		View bookmark = a.findViewById(R.id.recherche_button_favori);
		bookmark.performClick();
		assertEquals("Annonce ajoutée aux favoris", ShadowToast.getTextOfLatestToast());
		assertFalse(bookmark.isShown());
		// Dropping the cache makes getSaveBidsList read the file, proving the bookmark was written
		// and not only cached.
		forgetFavourites();
		List<DetailsBid> saved = BidFavDOI.getInstance(RuntimeEnvironment.getApplication()).getSaveBidsList();
		assertEquals(1, saved.size());
		assertEquals("NISSAN QASHQAI", saved.get(0).getTitle());
		// Opened again, a saved classified offers no bookmark.
		AppDriver.back(a);
		// Reopened after Back, the classified is already in the store, so the button stays hidden.
		act(a, () -> tapRow(a, 0));
		assertFalse(bookmark.isShown());
	}

	@Test
	public void aClassifiedBookmarkedMeanwhileIsNotSavedTwice() {
		CarClassifiedActivity a = search(null);
		act(a, () -> tapRow(a, 0));
		BidFavDOI favourites = BidFavDOI.getInstance(a);
		// A DetailsBid built from the id alone is enough for the store to count this classified as
		// saved. The click then fails with the error toast and the list keeps one entry.
		assertTrue(favourites.addBid(new DetailsBid(2022)));
		View bookmark = a.findViewById(R.id.recherche_button_favori);
		bookmark.performClick();
		assertEquals("L'annonce n'a pas pu être ajoutée aux favoris", ShadowToast.getTextOfLatestToast());
		assertTrue(bookmark.isShown());
		assertEquals(1, favourites.getSaveBidsList().size());
	}

	@Test
	public void thePhoneButtonsDialTheVendor() {
		CarClassifiedActivity a = search(null);
		act(a, () -> tapRow(a, 0));
		// Both the page's phone button and the seller block's phone button are checked.
		for (int id : new int[] {R.id.recherche_button_phone, R.id.recherche_button_vendor_phone}) {
			page(a).findViewById(id).performClick();
			Intent dial = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			// The dial number lacks the trailing spaces of the button's text.
			assertEquals("tel:01 46 00 00 00", dial.getDataString());
		}
	}

	@Test
	public void theVendorIsMailedAtTheSellersAddress() {
		CarClassifiedActivity a = search(null);
		act(a, () -> tapRow(a, 0));
		page(a).findViewById(R.id.recherche_button_vendor_email).performClick();
		Intent mail = chosenMail(a, "Contacter le vendeur");
		assertArrayEquals(new String[] {"contact@mail.classifieds.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Votre annonce", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aFriendIsMailedTheTitleAndTheAddressOfTheClassified() {
		CarClassifiedActivity a = search(null);
		act(a, () -> tapRow(a, 0));
		page(a).findViewById(R.id.recherche_button_email).performClick();
		Intent mail = chosenMail(a, "Envoyer à un ami");
		assertEquals("À voir : Annonce 2022", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Bonjour,\n\nj'ai trouvé cette annonce qui pourrait t'intéresser : "
				+ "http://classifieds.example/annonce/2022.htm", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aClassifiedGoneSinceTheSearchShowsTheNoBidToast() {
		CarClassifiedActivity a = search(null);
		@SuppressWarnings("unchecked")
		ArrayAdapter<Bid> rows = (ArrayAdapter<Bid>) results(a).getAdapter();
		// An id the server has no classified for is put at the top of the rows.
		rows.insert(new Bid(999), 0);
		AppDriver.idle();
		tapRow(a, 0);
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Les annonces n'ont pas pu être chargées", ShadowToast.getTextOfLatestToast());
		// No details page is added; the flipper still holds the form and the results.
		assertEquals(2, a.getFlipper().getChildCount());
	}

	/** Runs a search from the form, for a brand or for every car, and waits for its first rows. */
	private static CarClassifiedActivity search(String brand) {
		CarClassifiedActivity a = AppDriver.tab(0);
		Spinner brands = (Spinner) a.findViewById(R.id.recherche_spinner_brand);
		AppDriver.waitFor(() -> brands.getCount() > 1);
		// With a null brand the loop never runs and the spinner keeps its default entry.
		for (int i = 0; brand != null && i < brands.getCount(); i++) {
			if (brand.equals(brands.getItemAtPosition(i).toString())) {
				brands.setSelection(i);
			}
		}
		a.findViewById(R.id.recherche_button_submit).performClick();
		// Waits for the results page and for at least one row drawn.
		AppDriver.waitFor(() -> a.getFlipper().getChildCount() == 2 && results(a).getChildCount() > 0);
		return a;
	}

	private static ListView results(CarClassifiedActivity a) {
		return (ListView) a.getFlipper().getChildAt(1).findViewById(R.id.recherche_layout_bids);
	}

	private static void tapRow(CarClassifiedActivity a, int position) {
		ListView list = results(a);
		// performItemClick needs the row's view by its index among the visible children, hence the
		// first visible position is subtracted.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	/** The page shown: the flipper's last, as pages slide back with removal. */
	private static View page(CarClassifiedActivity a) {
		return a.getFlipper().getChildAt(a.getFlipper().getChildCount() - 1);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Does what the user does and returns the title of the page shown once it has changed. */
	private static String act(CarClassifiedActivity a, Runnable action) {
		// The title before the action is the baseline; an action that leaves the title unchanged
		// never satisfies the wait.
		String before = text(page(a), R.id.text_sub_header);
		action.run();
		AppDriver.waitFor(() -> !text(page(a), R.id.text_sub_header).equals(before));
		return text(page(a), R.id.text_sub_header);
	}

	/** Presses Next or Previous, enabled, and returns the title of the details page put instead. */
	private static String press(CarClassifiedActivity a, View button) {
		// A disabled or hidden button would leave the title unchanged, so this is asserted first.
		assertTrue("shown and enabled", button.isShown() && button.isEnabled());
		String title = act(a, button::performClick);
		// On a device, removing the page shown makes the flipper show the one in its place;
		// Robolectric's ViewAnimator shadow leaves its index past the end, so the test does it.
		ViewAnimator flipper = a.getFlipper();
		flipper.setDisplayedChild(flipper.getChildCount() - 1);
		return title;
	}

	private static Intent chosenMail(CarClassifiedActivity a, String title) {
		// The chooser carries its title in EXTRA_TITLE and wraps the mail intent in EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail;
	}
}
