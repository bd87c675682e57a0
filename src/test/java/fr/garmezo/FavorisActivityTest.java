/*
 * Drives the favourites tab (tab 2) through AppDriver against favourites that ActuFavDOI and
 * BidFavDOI hold, added the way the other tabs add them. Tests seed favourites with
 * favouriteArticle and favouriteClassified, and often call newProcess, which drops the static
 * caches so the next read comes from the saved files. They then open the tab and click rows,
 * buttons and menu items. They assert on view visibility, the activity's ETAT_LISTE or
 * ETAT_DETAILS state, the intents started and the lists read back from the stores. The screen
 * state and the stores' statics are shared across a test, so the order of seeding, newProcess and
 * opening the tab decides what the screen shows.
 */
package fr.garmezo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import fr.garmezo.favoris.ActuFavDOI;
import fr.garmezo.favoris.BidFavDOI;
import fr.garmezo.json.CarClassifiedIO;
import fr.garmezo.objects.carclassified.DetailsBid;
import fr.garmezo.objects.editorial.Article;
import fr.garmezo.task.editorial.ArticlesServices;
import fr.garmezo.task.editorial.DetailsArticleServices;
import fr.garmezo.task.editorial.PreviewArticlesServices;

/**
 * The favourites tab on favourites put in place through the app's own DOIs, as the news
 * and search tabs put them.
 */
@RunWith(RobolectricTestRunner.class)
public class FavorisActivityTest {

	/**
	 * Application context, passed to BidFavDOI.getInstance wherever no screen is involved.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test and is also called inside tests. Each call clears the same statics,
	 * so anything not yet saved to a file is lost at that point.
	 */
	@Before
	public void newProcess() throws Exception {
		// The DOIs and the article cache keep static state, which outlives the files of an earlier
		// test as it would not outlive the process.
		AppDriver.forget(ActuFavDOI.class, "CACHE_ARTICLE");
		// Both the cache and the singleton of BidFavDOI are dropped, so the next getInstance
		// builds a new store from whatever context it is given.
		AppDriver.forget(BidFavDOI.class, "CACHE_BIDS");
		AppDriver.forget(BidFavDOI.class, "DOI_INSTANCE");
		// The article list lives in a private SparseArray on the ArticlesServices singleton. It is
		// cleared in place, so getArticle finds nothing until articles are loaded again.
		Field articles = ArticlesServices.class.getDeclaredField("listeArticles");
		articles.setAccessible(true);
		((SparseArray<?>) articles.get(ArticlesServices.getInstance())).clear();
	}

	@Test
	public void favouriteArticlesShowWithThumbnailAndOpenInThePageWithItsMenus() throws Exception {
		// The article is added, then the statics are dropped, so the tab has to read it back from
		// the saved file.
		favouriteArticle(501);
		newProcess();
		FavorisActivity fav = AppDriver.tab(2);
		ListView list = (ListView) fav.findViewById(R.id.editorial_articles);
		View row = list.getChildAt(0);
		assertEquals(asList("3", "Salon de l'automobile : les nouveautés électriques", "12/01/2024 09:30"),
				AppDriver.texts(row));

		// The click starts loading the article; the state only turns to ETAT_DETAILS later, which
		// is why the next step polls.
		list.performItemClick(row, 0, 0);
		AppDriver.waitFor(() -> fav.getEtat() == AbstractEditorialActivity.ETAT_DETAILS);
		assertEquals(View.VISIBLE, fav.findViewById(R.id.favori_webview).getVisibility());
		assertEquals(View.GONE, fav.findViewById(R.id.favori_detailsannonce).getVisibility());
		assertEquals(View.GONE, fav.findViewById(R.id.modifier_button).getVisibility());
		WebView page = (WebView) fav.findViewById(R.id.editorial_article_corps);
		// The expected address is built from the activity's type and the article id, the same way
		// the page is asked for.
		String url = DetailsArticleServices.generateFluxCorpsArticleUri(fav.getType(), 501).toString();
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The page loads as the WebView reports it: the waiting dialog goes, and the page's own
		// "add to favourites" link is hidden for an article already a favourite.
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After onPageFinished, the last thing loaded into the WebView is the
		// editorial_masquerBoutonFavoris string resource, so hiding the link is a second load into
		// the same view.
		assertEquals(fav.getString(R.string.editorial_masquerBoutonFavoris), shadowOf(page).getLastLoadedUrl());

		// The menu item moves the text size one step along the TextSize enum, for example from
		// NORMAL (ordinal 2) to LARGER (3).
		WebSettings.TextSize size = page.getSettings().getTextSize();
		shadowOf(fav).clickMenuItem(R.id.editorial_detailsarticle_plusgrand);
		assertEquals(size.ordinal() + 1, page.getSettings().getTextSize().ordinal());

		// Back returns to the list, where the refresh menu reloads both favourite lists.
		AppDriver.back(fav);
		assertEquals(AbstractEditorialActivity.ETAT_LISTE, fav.getEtat());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.modifier_button).getVisibility());
		// New favourites are added while the tab is already open; they only appear after the
		// refresh menu item and the idle that runs the posted work.
		favouriteArticle(502);
		favouriteClassified(1001);
		shadowOf(fav).clickMenuItem(R.id.editorial_listearticles_rafraichir);
		AppDriver.idle();
		// The bids list holds the classified added with the refresh, although it is not the list
		// shown.
		assertEquals(1, ((ListView) fav.findViewById(R.id.favoris_layout_bids)).getCount());
		// The new article 502 comes second, after 501.
		assertEquals(asList("Contrôle technique : ce qui change cette année", "10/01/2024 14:00"),
				AppDriver.texts(list.getChildAt(1)));
		// The new row's thumbnail is drawn once downloaded, in place of the placeholder logo.
		ImageView thumbnail = (ImageView) list.getChildAt(1).findViewById(R.id.articles_vignette);
		// The row's drawable is told apart from the placeholder by intrinsic width, so the wait
		// ends once a drawable of another width is set.
		int logoWidth = fav.getResources().getDrawable(R.drawable.logo321nb).getIntrinsicWidth();
		AppDriver.waitFor(() -> thumbnail.getDrawable().getIntrinsicWidth() != logoWidth);
		// Back on the list goes to the first tab.
		AppDriver.back(fav);
		// Back from the list state does not close the activity; it switches the tab host to tab 0.
		assertEquals(0, TopTabActivity.getTabHostInstance().getCurrentTab());
	}

	@Test
	public void aFavouriteClassifiedOpensItsDetailsWithCallMailAndTheSellersStock() throws Exception {
		// No newProcess here, so the tab reads the classified from the store's cache.
		favouriteClassified(2002);
		FavorisActivity fav = AppDriver.tab(2);
		ListView bids = (ListView) fav.findViewById(R.id.favoris_layout_bids);
		// This button swaps the visible list from articles to classifieds.
		fav.findViewById(R.id.fav_list_carclassified).performClick();
		AppDriver.idle();
		assertEquals(View.VISIBLE, bids.getVisibility());
		assertEquals(View.GONE, fav.findViewById(R.id.editorial_articles).getVisibility());
		View row = bids.getChildAt(0);
		assertEquals(asList("2", "PEUGEOT 308", "92", "1.2 PureTech 130 GT", "2020 - 31 000 km - Essence", "19 900 €"),
				AppDriver.texts(row));

		// The classified's details show at once, with no wait, unlike an article's page.
		bids.performItemClick(row, 0, 0);
		View details = fav.findViewById(R.id.favori_detailsannonce);
		assertEquals(AbstractEditorialActivity.ETAT_DETAILS, fav.getEtat());
		assertEquals(View.VISIBLE, details.getVisibility());
		assertEquals(View.GONE, fav.findViewById(R.id.favori_webview).getVisibility());
		assertEquals(View.GONE, fav.findViewById(R.id.modifier_button).getVisibility());
		List<String> texts = AppDriver.texts(details);
		// The message gives every text of the details, so a failure shows what was there instead.
		assertTrue(texts.toString(), texts.containsAll(asList("Annonce 2002", "Garage Exemple Automobiles  ")));

		details.findViewById(R.id.recherche_button_vendor_phone).performClick();
		// The phone button starts an ACTION_DIAL intent whose data is the seller's number with the
		// tel: scheme.
		Intent dial = shadowOf(fav).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01 46 00 00 00", dial.getDataString());
		details.findViewById(R.id.recherche_button_vendor_email).performClick();
		// The mail button starts a chooser; the send intent with the address is inside it under
		// EXTRA_INTENT.
		Intent mail = shadowOf(fav).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"contact@mail.classifieds.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// The stock opens as a third flipper page (index 2); its header gets the stock count
		// appended only once loaded, so the test polls for the full title.
		details.findViewById(R.id.recherche_button_vendor_seestock).performClick();
		TextView stockTitle = (TextView) fav.getFlipper().getChildAt(2).findViewById(R.id.text_sub_header);
		AppDriver.waitFor(() -> stockTitle.getText().toString().equals(fav.getString(R.string.recherche_stocks) + " (22)"));
		assertEquals(2, fav.getFlipper().getDisplayedChild());
		// Back leaves the stock for the details, then the details for the list.
		AppDriver.back(fav);
		assertEquals(AbstractEditorialActivity.ETAT_DETAILS, fav.getEtat());
		// A second back from the details returns to the list, where the modify button is shown
		// again.
		AppDriver.back(fav);
		assertEquals(AbstractEditorialActivity.ETAT_LISTE, fav.getEtat());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.modifier_button).getVisibility());
	}

	@Test
	public void aClassifiedsPhotoWithASlashPastTheLastDotOfItsAddressIsShown() {
		DetailsBid bid = CarClassifiedIO.getDetailsPA(2002).getBid();
		// A query with a slash is appended to the first photo's address, so the text after its
		// last dot contains a slash.
		bid.getPhotos().set(0, bid.getPhotos().get(0) + "?taille=640/480");
		// addBid returns true for a classified not yet saved.
		assertTrue(BidFavDOI.getInstance(app).addBid(bid));
		FavorisActivity fav = AppDriver.tab(2);
		fav.findViewById(R.id.fav_list_carclassified).performClick();
		AppDriver.idle();
		View row = ((ListView) fav.findViewById(R.id.favoris_layout_bids)).getChildAt(0);
		ImageView photo = (ImageView) row.findViewById(R.id.favori_image_photo);
		// The car's photo replaces the logo once downloaded.
		AppDriver.waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.logo321nb);
	}

	@Test
	public void modifyDeletesArticlesAndClassifiedsAfterConfirmationForGood() throws Exception {
		favouriteArticle(501);
		favouriteArticle(502);
		favouriteClassified(2002);
		favouriteClassified(1002);
		FavorisActivity fav = AppDriver.tab(2);
		Button modify = (Button) fav.findViewById(R.id.modifier_button);
		// The modify button switches both lists into delete mode and reads "OK" while that mode
		// lasts.
		modify.performClick();
		AppDriver.idle();
		assertEquals("OK", modify.getText().toString());

		// An article's cross asks for confirmation; the confirmation deletes it.
		ListView list = (ListView) fav.findViewById(R.id.editorial_articles);
		View cross = list.getChildAt(0).findViewById(R.id.articles_suppression);
		View confirm = list.getChildAt(0).findViewById(R.id.articles_suppression_conf);
		assertEquals(View.VISIBLE, cross.getVisibility());
		assertEquals(View.GONE, confirm.getVisibility());
		cross.performClick();
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		AppDriver.idle();
		// Only 502 is left after confirming the first row's delete.
		assertEquals(asList("Contrôle technique : ce qui change cette année"), titles(list));

		// A classified's delete area shows its confirm button, a second tap hides it again.
		fav.findViewById(R.id.fav_list_carclassified).performClick();
		AppDriver.idle();
		ListView bids = (ListView) fav.findViewById(R.id.favoris_layout_bids);
		// The delete area toggles the confirm button on each tap, so the third tap shows it again
		// before the delete.
		View area = bids.getChildAt(0).findViewById(R.id.favori_layout_suppression);
		View delete = bids.getChildAt(0).findViewById(R.id.favori_button_confirmer);
		assertEquals(View.VISIBLE, area.getVisibility());
		area.performClick();
		assertEquals(View.VISIBLE, delete.getVisibility());
		area.performClick();
		assertEquals(View.GONE, delete.getVisibility());
		area.performClick();
		delete.performClick();
		AppDriver.idle();
		// Classifieds were added as 2002 then 1002, so deleting row 0 leaves 1002.
		assertEquals(1, bids.getCount());
		assertEquals("RENAULT CLIO", AppDriver.texts(bids.getChildAt(0)).get(1));

		modify.performClick();
		AppDriver.idle();
		// A second tap on modify ends delete mode: the label returns to "Modifier" and the delete
		// areas are hidden.
		assertEquals("Modifier", modify.getText().toString());
		assertEquals(View.GONE, bids.getChildAt(0).findViewById(R.id.favori_layout_suppression).getVisibility());
		// The deletions are in art.save and bids.save, as a new start of the app reads them.
		newProcess();
		// After the statics are dropped, the counts come from the files, so they prove the
		// deletions were written.
		assertEquals(1, articles().getSaveListArticles().size());
		assertEquals(502, articles().getSaveListArticles().get(0).getId());
		assertEquals(asList(1002), ids(BidFavDOI.getInstance(app).getSaveBidsList()));
	}

	@Test
	public void favouritesAddedInOtherTabsShowAtTheNextResumeAndAfterARestart() throws Exception {
		// The main screen is started first, so the tab host exists when the tab's intent is built
		// from it.
		AppDriver.mainScreen();
		// The tab activity is built directly so the test can pause and resume it through the
		// controller.
		ActivityController<FavorisActivity> tab = Robolectric.buildActivity(FavorisActivity.class,
				AppDriver.tabIntent(TopTabActivity.getTabHostInstance(), 2)).setup();
		ListView bids = (ListView) tab.get().findViewById(R.id.favoris_layout_bids);
		assertEquals(0, bids.getCount());
		// Favourites added while the tab is paused show up on resume, with no refresh menu item.
		tab.pause();
		favouriteArticle(502);
		favouriteClassified(1002);
		tab.resume();
		assertEquals(1, ((ListView) tab.get().findViewById(R.id.editorial_articles)).getCount());
		// The ListView looked up before the pause keeps its identity; only its content changes.
		assertEquals(1, bids.getCount());

		// The activity is destroyed, the statics dropped and the tab opened again, so the lists
		// can only come from the files.
		tab.pause().stop().destroy();
		newProcess();
		FavorisActivity fav = AppDriver.tab(2);
		assertEquals(asList("Contrôle technique : ce qui change cette année"),
				titles((ListView) fav.findViewById(R.id.editorial_articles)));
		fav.findViewById(R.id.fav_list_carclassified).performClick();
		AppDriver.idle();
		ListView shown = (ListView) fav.findViewById(R.id.favoris_layout_bids);
		assertEquals("RENAULT CLIO", AppDriver.texts(shown.getChildAt(0)).get(1));
	}

	@Test
	public void theDOIsKeepAddsAndRemovalsInTheirFilesEvenForAnEntryShownBeforeAReload() throws Exception {
		favouriteArticle(501);
		favouriteArticle(502);
		favouriteClassified(2002);
		favouriteClassified(1002);
		// Read back from the files, the lists keep the order the favourites were added in: 501
		// first, then 2002 and 1002.
		newProcess();
		Article article = articles().getSaveListArticles().get(0);
		DetailsBid bid = BidFavDOI.getInstance(app).getSaveBidsList().get(0);
		assertEquals(501, article.getId());
		assertEquals(asList(2002, 1002), ids(BidFavDOI.getInstance(app).getSaveBidsList()));
		// The lists are read again from the files (their cache was dropped) before the removals of
		// the entries that the screen still shows.
		newProcess();
		// The objects removed here come from the read made before the last newProcess, not from
		// the new list, so removal does not need the same instances.
		articles().removeArticles(article);
		BidFavDOI.getInstance(app).removeBid(bid);
		newProcess();
		assertEquals(1, articles().getSaveListArticles().size());
		assertEquals(502, articles().getSaveListArticles().get(0).getId());
		assertEquals(asList(1002), ids(BidFavDOI.getInstance(app).getSaveBidsList()));
	}

	@Test
	public void aClassifiedBookmarkedTwiceIsKeptOnce() throws Exception {
		favouriteClassified(2002);
		// addBid returns false for an id already saved, and the file still holds a single entry
		// afterwards.
		assertFalse(BidFavDOI.getInstance(app).addBid(CarClassifiedIO.getDetailsPA(2002).getBid()));
		newProcess();
		assertEquals(asList(2002), ids(BidFavDOI.getInstance(app).getSaveBidsList()));
	}

	@Test
	public void aClassifiedIsKeptInItsFileAfterTheScreenThatFirstOpenedTheStoreIsGone() throws Exception {
		// The store is first opened by a screen since gone, whose context is collected.
		Context screen = new ContextWrapper(app);
		// The store is opened with a wrapper context that only this test holds.
		BidFavDOI.getInstance(screen);
		WeakReference<Context> gone = new WeakReference<Context>(screen);
		screen = null;
		// System.gc is called over and over until the weak reference is cleared, which proves the
		// wrapper was collected.
		AppDriver.waitFor(() -> {
			System.gc();
			return gone.get() == null;
		});
		// No newProcess happens between the first getInstance and this add, so the statics set up
		// by the gone screen's call are still in place.
		favouriteClassified(2002);
		newProcess();
		assertEquals(asList(2002), ids(BidFavDOI.getInstance(app).getSaveBidsList()));
	}

	private static void favouriteArticle(int id) throws Exception {
		// As the news tab does: the article of a rubrique's list, read in full, then added.
		PreviewArticlesServices.getInstance().loadArticles("part", 1, null);
		DetailsArticleServices.getInstance().loadArticle("part", id);
		articles().addArticles(ArticlesServices.getInstance().getArticle(id));
	}

	private static ActuFavDOI articles() {
		// Each call wraps the application context in a new WeakReference.
		return ActuFavDOI.getInstance(new WeakReference<Context>(RuntimeEnvironment.getApplication()));
	}

	private void favouriteClassified(int id) {
		// As the search tab does: the classified's details, then bookmarked.
		assertTrue(BidFavDOI.getInstance(app).addBid(CarClassifiedIO.getDetailsPA(id).getBid()));
	}

	private static List<String> titles(ListView list) {
		// Only the rows laid out as children are read, not the whole adapter.
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.articles_preview_titre)).getText().toString());
		}
		return titles;
	}

	private static List<Integer> ids(List<DetailsBid> bids) {
		// Ids are taken in list order, so comparisons also check the saved order.
		List<Integer> ids = new ArrayList<Integer>();
		for (DetailsBid bid : bids) {
			ids.add(bid.getID());
		}
		return ids;
	}

}
