/*
 * Robolectric tests for the news tab (tab 3). They cover the article list of each rubrique, the
 * article page in its WebView, the files the tab saves in the app cache, the text size, the
 * in-page links and the search started from an intent. Each test starts from restart(), which
 * empties what the editorial singletons and the favourites keep in memory, so a test never sees
 * the lists loaded by an earlier one. The helpers reach views by id and play the WebView client's
 * part. open() taps a row, waits until getEtat() is 1 and then reports the page as finished, and
 * tap() hands a link to shouldOverrideUrlLoading. The cache tests edit saved files but put back
 * their modification time, so the tab's freshness checks still see the file's original age.
 */
package fr.garmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import fr.garmezo.editorial.EditorialGalerieActivity;
import fr.garmezo.editorial.VideoActivity;
import fr.garmezo.favoris.ActuFavDOI;
import fr.garmezo.objects.editorial.Article;
import fr.garmezo.task.editorial.ArticlesServices;
import fr.garmezo.task.editorial.DetailsArticleServices;
import fr.garmezo.task.editorial.DiaporamaServices;
import fr.garmezo.task.editorial.PreviewItemsService;
import fr.garmezo.task.editorial.RubriquesServices;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The news tab (tab 3) against the news stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditorialMainActivityTest {

	private static final String SALON = "Salon de l'automobile : les nouveautés électriques";
	/**
	 * The part of an article-body URL that identifies article 501; the tests check for it with
	 * contains, so the rest of the loaded URL does not matter.
	 */
	private static final String BODY_501 = "/v4/?event=mobile.Actu.Corps&idart=501&";

	/** Forgets what the editorial singletons hold, as a new process would. */
	@Before
	public void restart() throws Exception {
		// Four singletons hold the loaded rubriques, previews, article lists and diaporamas;
		// clearing them is what makes the next listing go to disk or the server again.
		for (Object service : new Object[] {RubriquesServices.getInstance(), PreviewItemsService.getInstance(),
				ArticlesServices.getInstance(), DiaporamaServices.getInstance()}) {
			for (Field field : service.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				// Static fields read as null here, so neither branch below touches them; only
				// instance state is forgotten.
				Object value = Modifier.isStatic(field.getModifiers()) ? null : field.get(service);
				// A SparseArray is emptied in place, even when its field is final, because a final
				// field cannot be set to null.
				if (value instanceof SparseArray) {
					((SparseArray<?>) value).clear();
				} else if (value != null && !Modifier.isFinal(field.getModifiers())) {
					// Other non-null instance fields lose their value only when they are not
					// final; final fields of other types keep what they hold.
					field.set(service, null);
				}
			}
		}
		// The favourites class is reset through its CACHE_ARTICLE member as well, because the
		// favourites test calls restart() and then reads the list back from its file.
		AppDriver.forget(ActuFavDOI.class, "CACHE_ARTICLE");
	}

	@Test
	public void listsTheArticlesOfARubriqueThenTheDiaporamasOfAnother() {
		EditorialMainActivity news = listed();
		// rows() flattens every text of the list in display order, so the expected list mixes
		// titles, dates and the other texts each row shows.
		List<String> rows = rows(news);
		assertEquals(List.of("3", SALON, "12/01/2024 09:30", "Contrôle technique : ce qui change cette année",
				"10/01/2024 14:00", "Le marché de l'occasion reste dynamique", "08/01/2024 08:15"), rows);
		// The button of the rubrique on show is disabled, which is how these tests tell which
		// rubrique is selected.
		assertFalse(rubrique(news, "Actualité").isEnabled());
		// The thumbnails of the first two articles are downloaded; the third has none.
		AppDriver.waitFor(() -> thumbnailWidth(news, 0) > thumbnailWidth(news, 2));

		// Switching rubrique loads its list asynchronously, hence the wait for one of its titles
		// before the full comparison.
		rubrique(news, "Diaporamas").performClick();
		AppDriver.waitFor(() -> rows(news).contains("Les stars du salon en images"));
		assertEquals(List.of("4", "Les stars du salon en images", "13/01/2024 09:00", "2",
				"Dix ans de citadines électriques", "07/01/2024 11:30", "3", "Rallye hivernal : les plus belles photos",
				"02/01/2024 15:00"), rows(news));
		assertTrue(rubrique(news, "Actualité").isEnabled());
		assertFalse(rubrique(news, "Diaporamas").isEnabled());
	}

	@Test
	public void refreshFromTheMenusReloadsTheListAndTheArticle() throws Exception {
		listed();
		// The saved list is edited on disk while its timestamp is kept, and then memory is
		// cleared, so the next listing can only get the edited title from that file.
		rewrite(saved("listeItems"), "Salon", "Vieux salon");
		restart();
		EditorialMainActivity news = listed();
		// The list kept on disk is shown until the user refreshes it.
		assertTrue(rows(news).contains("Vieux salon de l'automobile : les nouveautés électriques"));
		shadowOf(news).clickMenuItem(R.id.editorial_listearticles_rafraichir);
		AppDriver.waitFor(() -> rows(news).contains(SALON));

		// In the article page the refresh item reloads the WebView once instead of loading the
		// list again.
		open(news, 0);
		shadowOf(news).clickMenuItem(R.id.editorial_detailsarticle_rafraichir);
		assertEquals(1, shadowOf(web(news)).getReloadInvocations());
	}

	@Test
	public void savedRubriquesAndListsAreReadBackUntilTheServerHasNewer() throws Exception {
		listed();
		File rubriques = saved("rubriques");
		File list = saved("listeItems");
		rewrite(rubriques, "Essais", "Essais routiers");
		rewrite(list, "Salon", "Vieux salon");
		// 31 × 60 × 1000 = 1,860,000 ms puts the list one minute past the 30-minute limit, while
		// the rubriques file keeps its fresh timestamp.
		list.setLastModified(System.currentTimeMillis() - 31 * 60 * 1000);
		restart();
		// The server has not changed its rubriques since the file was saved: the file is used.
		EditorialMainActivity news = listed();
		assertTrue(rubrique(news, "Essais routiers").isEnabled());
		// A list saved more than 30 minutes ago is downloaded again.
		AppDriver.waitFor(() -> rows(news).contains(SALON));

		// Rubriques saved before the server changed them are downloaded again.
		rubriques.setLastModified(new GregorianCalendar(2024, Calendar.JANUARY, 1).getTimeInMillis());
		restart();
		// listed() starts a new tab, so this checks that the server's label replaced the edited
		// "Essais routiers" one.
		assertTrue(rubrique(listed(), "Essais").isEnabled());
	}

	@Test
	public void readsAnArticleThenBackGoesToTheListThenToTheFirstTab() {
		EditorialMainActivity news = listed();
		// After the tap the article's details load asynchronously; getEtat() turning to 1 marks
		// the article view.
		list(news).performItemClick(list(news).getChildAt(0), 0, 0);
		AppDriver.waitFor(() -> news.getEtat() == 1);
		assertTrue(shadowOf(web(news)).getLastLoadedUrl().contains(BODY_501));
		// The waiting dialog stays up until the WebView reports the page finished, which
		// pageFinished() does by hand.
		assertTrue(waiting());
		pageFinished(news);
		assertFalse(waiting());

		// The first back returns to the list (state 0) with its rows intact, and the second leaves
		// the news tab for the first tab of the host.
		AppDriver.back(news);
		assertEquals(0, news.getEtat());
		assertTrue(rows(news).contains(SALON));
		AppDriver.back(news);
		assertEquals(0, TopTabActivity.getTabHostInstance().getCurrentTab());
	}

	@Test
	public void nextAndPreviousArticle() {
		EditorialMainActivity news = listed();
		open(news, 0);
		Button previous = (Button) news.findViewById(R.id.articles_details_precedent);
		Button next = (Button) news.findViewById(R.id.articles_details_suivant);
		// On the first row there is nothing before it, so only next is enabled.
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());

		next.performClick();
		AppDriver.waitFor(() -> shadowOf(web(news)).getLastLoadedUrl().contains("idart=502&"));
		pageFinished(news);
		assertFalse(waiting());
		assertTrue(previous.isEnabled());

		// This is checked with no wait, so going back to article 501 loads its body at once.
		previous.performClick();
		assertTrue(shadowOf(web(news)).getLastLoadedUrl().contains(BODY_501));
		assertFalse(previous.isEnabled());
	}

	@Test
	public void theHeaderScrollsTheArticleBackToTheTop() {
		EditorialMainActivity news = listed();
		open(news, 0);
		// 400 px down, then a tap on the header must bring scrollY back to 0.
		web(news).scrollTo(0, 400);
		news.findViewById(R.id.articles_details_header).performClick();
		assertEquals(0, web(news).getScrollY());
	}

	@Test
	public void theBiggerTextIsKeptForTheNextVisit() {
		AppDriver.mainScreen();
		// Two activities are built in turn; the size chosen in the first must be stored by the
		// time it is paused and stopped, because the second one only reads it when it is created.
		ActivityController<EditorialMainActivity> first = newsTab(tabIntent());
		EditorialMainActivity news = first.get();
		AppDriver.waitFor(() -> rows(news).size() > 0);
		open(news, 0);
		shadowOf(news).clickMenuItem(R.id.editorial_detailsarticle_plusgrand);
		assertEquals(TextSize.LARGER, web(news).getSettings().getTextSize());
		first.pause().stop();

		assertEquals(TextSize.LARGER, web(newsTab(tabIntent()).get()).getSettings().getTextSize());
	}

	@Test
	public void theTextSizeStopsAtItsBounds() {
		EditorialMainActivity news = listed();
		open(news, 0);
		// The menu is driven directly so that onPrepareOptionsMenu can be called between presses,
		// the way the system does before showing it.
		Menu menu = new RoboMenu(news);
		news.onCreateOptionsMenu(menu);
		// From the default NORMAL, presses go LARGER and then LARGEST; the third press leaves it
		// at LARGEST, so the size is clamped.
		for (int i = 0; i < 3; i++) {
			news.onPrepareOptionsMenu(menu);
			news.onOptionsItemSelected(menu.findItem(R.id.editorial_detailsarticle_plusgrand));
		}
		assertEquals(TextSize.LARGEST, web(news).getSettings().getTextSize());
		news.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.editorial_detailsarticle_plusgrand).isEnabled());
		assertTrue(menu.findItem(R.id.editorial_detailsarticle_pluspetit).isEnabled());
		// Five presses from LARGEST go LARGER, NORMAL, SMALLER, SMALLEST and then stay at
		// SMALLEST, the other bound.
		for (int i = 0; i < 5; i++) {
			news.onOptionsItemSelected(menu.findItem(R.id.editorial_detailsarticle_pluspetit));
		}
		assertEquals(TextSize.SMALLEST, web(news).getSettings().getTextSize());
		news.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.editorial_detailsarticle_pluspetit).isEnabled());
		assertTrue(menu.findItem(R.id.editorial_detailsarticle_plusgrand).isEnabled());
	}

	@Test
	public void theInPageButtonAddsTheArticleToTheFavourites() throws Exception {
		EditorialMainActivity news = listed();
		open(news, 0);
		String hide = news.getString(R.string.editorial_masquerBoutonFavoris);
		// The page's add-to-favourites link is handled by the activity, which shows a confirmation
		// and loads the hide-button string into the page.
		tap(news, "http://url_ajout_favoris/");
		assertEquals(news.getString(R.string.editorial_confirmationajoutfavoris), ShadowToast.getTextOfLatestToast());
		assertEquals(hide, shadowOf(web(news)).getLastLoadedUrl());
		// Saved in the favourites file: read again from it.
		restart();
		List<Integer> ids = new ArrayList<Integer>();
		// After restart() the memory is empty, so the ids come from the favourites file, and only
		// article 501 is there.
		for (Article article : ActuFavDOI.getInstance(new WeakReference<Context>(news)).getSaveListArticles()) {
			ids.add(article.getId());
		}
		assertEquals(List.of(501), ids);

		// Shown again, the page of a favourite article gets its button hidden once loaded.
		EditorialMainActivity again = listed();
		// Opening the same article in a new tab loads the hide string again once the page
		// finishes, because the article is a favourite.
		open(again, 0);
		assertEquals(hide, shadowOf(web(again)).getLastLoadedUrl());
	}

	@Test
	public void theInPageLinkSendsTheArticleToAFriend() {
		EditorialMainActivity news = listed();
		open(news, 0);
		tap(news, "http://url_envoi_ami/");
		// The send link starts a chooser wrapping an ACTION_SEND intent whose text ends with the
		// article's own URL.
		Intent chooser = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Un article à lire", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
				"cet article : http://www.actu-service.example/v4/?event=mobile.Actu.Corps&idart=501"));
	}

	@Test
	public void theInPageLinkOpensThePhotoGallery() {
		EditorialMainActivity news = listed();
		open(news, 0);
		tap(news, "http://url_diapo/");
		// The gallery intent is taken from the news activity and replayed into a new activity,
		// since Robolectric does not start it by itself.
		EditorialGalerieActivity gallery = Robolectric.buildActivity(EditorialGalerieActivity.class,
				shadowOf(news).getNextStartedActivity()).setup().get();
		Gallery images = (Gallery) gallery.findViewById(R.id.editorial_galerie);
		AppDriver.waitFor(() -> images.getChildCount() > 0);
		// A caption reads "<position> sur <count>" and then the photo's text; the first of three
		// photos here.
		assertEquals(List.of("1 sur 3", "Le stand principal"), AppDriver.texts(images.getChildAt(0)));
		ImageView image = (ImageView) images.getChildAt(0).findViewById(R.id.editorial_galerie_image);
		// The image is first something other than the downloaded bitmap; the wait ends only when a
		// bitmap more than 200 px high is set.
		AppDriver.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() > 200);
		// A tap hides the captions.
		images.performItemClick(images.getChildAt(0), 0, 0);
		assertEquals(List.of(), AppDriver.texts(images.getChildAt(0)));
		// A picture's view built while they are hidden shows them once a tap brings them back and
		// the gallery reuses that view.
		View recycled = images.getAdapter().getView(1, null, images);
		images.performItemClick(images.getChildAt(0), 0, 0);
		assertEquals(List.of("3 sur 3", "Le tableau de bord"), AppDriver.texts(images.getAdapter().getView(2, recycled, images)));
	}

	@Test
	public void aDiaporamaOpensInTheGalleryWithItsCaptions() {
		EditorialMainActivity news = listed();
		rubrique(news, "Diaporamas").performClick();
		AppDriver.waitFor(() -> rows(news).contains("Les stars du salon en images"));
		list(news).performItemClick(list(news).getChildAt(0), 0, 0);
		// The diaporama's gallery is started only after its content loads, so the test polls for
		// the started intent.
		AppDriver.waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
		EditorialGalerieActivity gallery = Robolectric.buildActivity(EditorialGalerieActivity.class,
				shadowOf(news).getNextStartedActivity()).setup().get();
		Gallery images = (Gallery) gallery.findViewById(R.id.editorial_galerie);
		AppDriver.waitFor(() -> images.getChildCount() > 0);
		assertEquals(List.of("1 sur 4", "Le concept-car vedette du salon."), AppDriver.texts(images.getChildAt(0)));
	}

	@Test
	public void theInPageLinkPlaysTheVideoInTheQualityOfTheNetwork() throws Exception {
		EditorialMainActivity news = listed();
		open(news, 0);
		// The digit after url_video_ picks the video; with no Wi-Fi network set, the low-quality
		// 3GP URL is played.
		tap(news, "http://url_video_1");
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
				shadowOf(news).getNextStartedActivity()).setup().get();
		assertEquals("http://video.news-service.example/501_1_lq.3gp",
				shadowOf((VideoView) video.findViewById(R.id.editorial_video)).getVideoURIString());

		ConnectivityManager manager = (ConnectivityManager) news.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Once Wi-Fi is reported connected, the same kind of link passes the high-quality MP4 URL
		// in the "urlVideo" extra.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		tap(news, "http://url_video_0");
		assertEquals("http://video.news-service.example/501_0_hq.mp4",
				shadowOf(news).getNextStartedActivity().getStringExtra("urlVideo"));

		// A video that the article's feed gives without that quality's URL passes none.
		DetailsArticleServices.getInstance().decodeFlux(new JSONObject("{\"article\":{\"titre\":\"T\",\"chapo\":\"C\","
				+ "\"date\":\"2024-01-12 09:30\",\"url_article\":\"http://www.actu-service.example/v4/\","
				+ "\"videos\":[{\"lq\":\"http://video.news-service.example/501_0_lq.3gp\"}]}}"), 501);
		// Wi-Fi is still active and the decoded feed gives video 0 only an "lq" URL, so the
		// started intent carries no "urlVideo" at all.
		tap(news, "http://url_video_0");
		assertNull(shadowOf(news).getNextStartedActivity().getStringExtra("urlVideo"));
	}

	@Test
	public void linksToMediaTheArticleLacksOpenNothing() {
		EditorialMainActivity news = listed();
		open(news, 0);
		// Article 501 has no third video, so no activity starts.
		tap(news, "http://url_video_2");
		assertNull(shadowOf(news).getNextStartedActivity());

		AppDriver.back(news);
		// The second article has no videos and no photos: video 0 opens nothing, and the gallery
		// it starts ends itself at once.
		open(news, 1);
		tap(news, "http://url_video_0");
		assertNull(shadowOf(news).getNextStartedActivity());
		tap(news, "http://url_diapo/");
		assertTrue(Robolectric.buildActivity(EditorialGalerieActivity.class, shadowOf(news).getNextStartedActivity())
				.setup().get().isFinishing());
	}

	@Test
	public void startedWithARubriqueAndAKeywordListsThatSearch() {
		AppDriver.mainScreen();
		// The rubrique id and keyword in the intent replace the default listing with a search in
		// that rubrique.
		Intent search = tabIntent().putExtra("idRubrique", 2).putExtra("recherche", "hybride");
		EditorialMainActivity news = newsTab(search).get();
		AppDriver.waitFor(() -> !waiting() && rows(news).size() > 0);
		assertEquals(List.of("2", "Essai : la compacte hybride à l'épreuve de la ville", "11/01/2024 10:00"), rows(news));
		assertFalse(rubrique(news, "Essais").isEnabled());
		// Its article opens, the only one of the search.
		open(news, 0);
		assertTrue(shadowOf(web(news)).getLastLoadedUrl().contains("idart=511&"));
		// The search returned one article, so next is disabled on it.
		assertFalse(news.findViewById(R.id.articles_details_suivant).isEnabled());

		// Again, with the rubriques already known.
		EditorialMainActivity again = newsTab(search).get();
		// A second search with the rubriques already in memory must give the same rows.
		AppDriver.waitFor(() -> !waiting() && rows(again).size() > 0);
		assertEquals(rows(news), rows(again));

		// Another keyword lists its own articles, and next stays within them.
		EditorialMainActivity other = newsTab(tabIntent().putExtra("idRubrique", 3).putExtra("recherche", "voiture")).get();
		// A search in rubrique 3 lists two articles; next walks from 521 to 522 and then stops,
		// enabled neither past the end of the search nor beyond it.
		AppDriver.waitFor(() -> !waiting() && rows(other).size() > 0);
		assertEquals(List.of("Pratique : bien vendre sa voiture d'occasion", "09/01/2024 12:00",
				"Pratique : préparer sa voiture pour l'hiver", "03/01/2024 18:30"), rows(other));
		open(other, 0);
		assertTrue(shadowOf(web(other)).getLastLoadedUrl().contains("idart=521&"));
		Button next = (Button) other.findViewById(R.id.articles_details_suivant);
		next.performClick();
		AppDriver.waitFor(() -> shadowOf(web(other)).getLastLoadedUrl().contains("idart=522&"));
		pageFinished(other);
		assertFalse(next.isEnabled());
		assertTrue(other.findViewById(R.id.articles_details_precedent).isEnabled());
	}

	private static Intent tabIntent() {
		// The intent the tab host gives its tab 3, used to build the news activity outside the
		// host.
		return AppDriver.tabIntent(TopTabActivity.getTabHostInstance(), 3);
	}

	private static ActivityController<EditorialMainActivity> newsTab(Intent intent) {
		ActivityController<EditorialMainActivity> controller = Robolectric.buildActivity(
				EditorialMainActivity.class, intent).setup();
		// setup() creates and resumes the activity; idling lets the work it has queued run before
		// the test goes on.
		AppDriver.idle();
		return controller;
	}

	/** The news tab once its list shows. */
	private static EditorialMainActivity listed() {
		// AppDriver.tab(3) returns the news activity, and the wait covers the asynchronous
		// download of the first list.
		EditorialMainActivity news = AppDriver.tab(3);
		AppDriver.waitFor(() -> rows(news).size() > 0);
		return news;
	}

	private static ListView list(Activity news) {
		return (ListView) news.findViewById(R.id.editorial_articles);
	}

	private static List<String> rows(Activity news) {
		return AppDriver.texts(list(news));
	}

	private static int thumbnailWidth(Activity news, int row) {
		// This throws if the thumbnail is not yet a BitmapDrawable; the test calls it only from
		// inside waitFor.
		ImageView thumbnail = (ImageView) list(news).getChildAt(row).findViewById(R.id.articles_vignette);
		return ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth();
	}

	private static Button rubrique(Activity news, String label) {
		// The rubriques bar holds one Button per rubrique; the one matching the label exactly is
		// returned.
		ViewGroup bar = (ViewGroup) news.findViewById(R.id.editorial_rubriques);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (((Button) bar.getChildAt(i)).getText().toString().equals(label)) {
				return (Button) bar.getChildAt(i);
			}
		}
		// A missing label fails the test at once instead of returning null.
		throw new AssertionError("no rubrique " + label);
	}

	/** Taps a row of the list and waits for its article, whose page then finishes loading. */
	private static void open(EditorialMainActivity news, int row) {
		View view = list(news).getChildAt(row);
		// The row index is passed as both position and id, which is what the list's click handler
		// receives.
		list(news).performItemClick(view, row, row);
		AppDriver.waitFor(() -> news.getEtat() == 1);
		pageFinished(news);
	}

	private static WebView web(Activity news) {
		return (WebView) news.findViewById(R.id.editorial_article_corps);
	}

	/** The page loaded in the WebView finishes, as the WebView reports it to its client. */
	private static void pageFinished(Activity news) {
		// Robolectric's WebView never finishes loading by itself, so the client is called with the
		// last loaded URL, as the WebView would call it.
		shadowOf(web(news)).getWebViewClient().onPageFinished(web(news), shadowOf(web(news)).getLastLoadedUrl());
	}

	/** The user taps a link of the article page. */
	private static void tap(Activity news, String url) {
		// Every tapped link must be taken over by the client; a false here would mean the WebView
		// loads it itself.
		assertTrue(shadowOf(web(news)).getWebViewClient().shouldOverrideUrlLoading(web(news), url));
	}

	private static boolean waiting() {
		// Only the latest dialog is checked, so a waiting dialog counts just while it is the
		// newest one and still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	/** The one file of the app's cache whose name starts so. */
	private static File saved(String prefix) {
		// The cache holds exactly one file starting with the prefix; zero or several fail the
		// test.
		File[] files = RuntimeEnvironment.getApplication().getCacheDir().listFiles((dir, name) -> name.startsWith(prefix));
		assertEquals(1, files.length);
		return files[0];
	}

	private static void rewrite(File file, String from, String to) throws Exception {
		// The modification time is read first and restored after writing, so freshness checks see
		// the file's original age and not the moment of the edit.
		long modified = file.lastModified();
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Failing here means the saved file no longer holds the text the test expects to replace.
		assertTrue(text.contains(from));
		Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
		file.setLastModified(modified);
	}
}
