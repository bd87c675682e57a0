/*
 * Checks the Plus page. Every tab's options menu starts PlusActivity, whose flipper pushes a
 * publisher WebView page; back pops that page, and a second back finishes the activity. The share
 * and practical-information entries start the expected intents.
 */
package fr.garmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.garmezo.utils.AWViewFlipper;

/**
 * The Plus page, opened from the options menu of every tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusActivityTest {

	@Test
	public void everyTabsMenuOpensThePlusPageWhosePublisherInformationBackCloses() {
		AppDriver.mainScreen();
		// The menu item id to select, indexed by tab number: tabs 0 and 1 use 1, tabs 2 and 3 use
		// commun_plus.
		int[] plusItems = { 1, 1, R.id.commun_plus, R.id.commun_plus };
		Intent plus = null;
		for (int tab = 0; tab < plusItems.length; tab++) {
			Activity screen = AppDriver.tabActivity(tab);
			// select returns the title of the item it chose, which must be "Plus" for every tab.
			assertEquals("Plus", TopTabActivityTest.select(screen, plusItems[tab]));
			plus = shadowOf(screen).getNextStartedActivity();
			assertEquals(PlusActivity.class.getName(), plus.getComponent().getClassName());
		}
		// The page is built from the intent started by the last tab's menu.
		PlusActivity page = Robolectric.buildActivity(PlusActivity.class, plus).setup().get();
		AWViewFlipper flipper = (AWViewFlipper) page.findViewById(R.id.plus_view_flipper);
		View menu = flipper.getCurrentView();
		assertTrue(AppDriver.texts(page.getWindow().getDecorView()).contains("Informations éditeur"));

		page.findViewById(R.id.plus_infos_editeur).performClick();
		AppDriver.idle();
		// Clicking the publisher entry pushes a WebView, which becomes the current flipper view.
		WebView publisher = (WebView) flipper.getCurrentView();
		assertEquals("http://www.publisher.example/v4/proxy/mobile/cgv.cfm?type_texte=16",
				shadowOf(publisher).getLastLoadedUrl());
		// A link of that page opens outside.
		assertTrue(shadowOf(publisher).getWebViewClient().shouldOverrideUrlLoading(publisher, "http://www.publisher.example/a"));
		assertEquals("http://www.publisher.example/a", shadowOf(page).getNextStartedActivity().getDataString());

		AppDriver.back(page);
		// Back pops the WebView page, leaving the original menu view as the only child; only the
		// next back finishes the activity.
		assertSame(menu, flipper.getCurrentView());
		assertEquals(1, flipper.getChildCount());
		assertFalse(page.isFinishing());
		AppDriver.back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void shareTheAppByMail() {
		PlusActivity page = Robolectric.buildActivity(PlusActivity.class).setup().get();
		page.findViewById(R.id.plus_partager).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Envoyer à un ami", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser wraps an ACTION_SEND intent carrying the subject and the plus_mail text.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Application Exemple", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(page.getString(R.string.plus_mail), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void thePracticalInformationOpensItsPage() {
		PlusActivity page = Robolectric.buildActivity(PlusActivity.class).setup().get();
		page.findViewById(R.id.plus_infos).performClick();
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.vehicles.example/Vente-voiture.htm", view.getDataString());
	}
}
