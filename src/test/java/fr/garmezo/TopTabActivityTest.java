/*
 * Checks the main screen's tab host: each tab's label and hosted screen, Back on a tab's root, and
 * the quit confirmation reached by Back or by a menu item. quitAsked reads Robolectric's latest
 * alert dialog. press clicks one of its buttons and lets the main looper run. select replays the
 * options-menu callbacks in the order the framework calls them, so the activity sees a normal menu
 * selection.
 */
package fr.garmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.widget.TabHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The tabs of the main screen, Back on a tab's root and quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class TopTabActivityTest {

	@Test
	public void eachTabShowsItsLabelAndOpensItsScreen() {
		TabHost host = AppDriver.mainScreen().getTabHost();
		String[] labels = { "Recherche", "Recherches mémorisées", "Favoris", "Actualités" };
		// Tabs are visited from last to first, so every step changes the current tab.
		for (int tab : new int[] { 3, 2, 1, 0 }) {
			Activity screen = AppDriver.tabActivity(tab);
			assertEquals(tab, host.getCurrentTab());
			View indicator = shadowOf(shadowOf(host).getCurrentTabSpec()).getIndicatorAsView();
			// The indicator must hold exactly the label, and the hosted screen must show the same
			// label among its texts.
			assertEquals(Arrays.asList(labels[tab]), AppDriver.texts(indicator));
			assertTrue(AppDriver.texts(screen.getWindow().getDecorView()).contains(labels[tab]));
			// The editorial screens ask their server for this kind of content.
			assertEquals(tab < 2 ? null : "part", screen.getIntent().getStringExtra("type"));
		}
	}

	@Test
	public void backOnTheRootOfAnotherTabReturnsToTheSearchTab() {
		AppDriver.mainScreen();
		// For tabs 1 and 3, Back switches to tab 0 instead of finishing the tab's activity.
		for (int tab : new int[] { 1, 3 }) {
			Activity screen = AppDriver.tabActivity(tab);
			AppDriver.back(screen);
			assertEquals(0, TopTabActivity.getTabHostInstance().getCurrentTab());
			assertFalse(screen.isFinishing());
		}
		// Back on these roots must never raise the quit dialog.
		assertFalse(quitAsked());
	}

	@Test
	public void quittingAsksFirst() {
		CarClassifiedActivity search = AppDriver.tab(0);
		Spinner brands = (Spinner) search.findViewById(R.id.recherche_spinner_brand);
		// The same brand wait as at startup, so the form's own task has run before Back is
		// pressed.
		AppDriver.waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 1);

		// Back on the search form asks; Annuler stays.
		AppDriver.back(search);
		assertTrue(quitAsked());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Annuler", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(quitAsked());
		assertFalse(search.isFinishing());

		// The menu's Quitter asks too; ok ends the app.
		assertEquals("Quitter", select(search, 2));
		assertTrue(quitAsked());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(search.isFinishing());

		// So does the Quitter of the news tab's menu.
		EditorialMainActivity news = AppDriver.tabActivity(3);
		// The news screen's entry is found by the resource id R.id.commun_quit, not by a plain
		// number.
		assertEquals("Quitter", select(news, R.id.commun_quit));
		assertTrue(quitAsked());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(news.isFinishing());
	}

	/** Whether the dialog that asks to quit is showing. */
	private static boolean quitAsked() {
		// The latest dialog is still returned after it is dismissed, so isShowing tells a
		// cancelled dialog apart, and the message tells this dialog from any other.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& "Souhaitez-vous quitter l'application?".equals(shadowOf(dialog).getMessage().toString());
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the posted main-thread work, so the dismissal or finish is visible to the next
		// assertion.
		AppDriver.idle();
	}

	/** Opens the activity's options menu, selects the item and returns its title. */
	static String select(Activity activity, int item) {
		// A RoboMenu lets the activity inflate its items with no window or action bar.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Prepare follows create, as on a device, so items changed at prepare time are in their
		// final state.
		activity.onPrepareOptionsMenu(menu);
		// The title is read before selecting, since the selection may end the activity.
		String title = menu.findItem(item).getTitle().toString();
		activity.onOptionsItemSelected(menu.findItem(item));
		AppDriver.idle();
		return title;
	}
}
