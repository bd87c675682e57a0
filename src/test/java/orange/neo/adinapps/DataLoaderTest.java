/*
 * Tests the SDK's DataLoader on its own: which settings it accepts, how getSettings falls back
 * through country and language, and that destroying one loader leaves the impression URLs queued
 * through another. Every loader is built on the Robolectric application with the same application
 * id and version; only the country and language change. The shared settings are reset to null when
 * each loader is made and after each test, so no test sees another's settings.
 */
package orange.neo.adinapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.garmezo.AppDriver;
import orange.neo.adinapps.com.model.Settings;
import orange.neo.adinapps.parsing.SettingsParser;

/**
 * The ad SDK keeps only the settings made for the application, asking for them in its language and
 * country first, then in the default ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

	/** The SDK's own first settings pass is over before the test changes the settings. */
	@Before
	public void waitForTheFirstSettingsPass() {
		AppDriver.waitFor(() -> AppDriver.thread("orange.neo.adinapps.BackgroundManager$1") == null);
	}

	/** The ad SDK's settings outlive the test's application. */
	@After
	public void forgetTheSettings() {
		SharedSettings.getInstance().setSettings(null);
	}

	@Test
	public void onlySettingsForThisApplicationItsVersionAndTheSdkAreKept() throws Exception {
		DataLoader loader = loader("FR", "fr");
		// The application id and the SDK version are compared without regard to case: 321AUTO
		// matches 321auto, and g1r1 matches G1R1.
		assertTrue(loader.receivedSettingsAreValid(settings("321AUTO", "1.0", "g1r1")));
		// A harmless mistake: the settings of another application, version or SDK are refused.
		assertFalse(loader.receivedSettingsAreValid(settings("autreappli", "1.0", "G1R1")));
		assertFalse(loader.receivedSettingsAreValid(settings("321auto", "2.0", "G1R1")));
		assertFalse(loader.receivedSettingsAreValid(settings("321auto", "1.0", "G2R1")));
		// Settings cached by an earlier run need only the SDK's version.
		assertTrue(loader.cachedSettingsAreValid(settings("autreappli", "2.0", "G1R1")));
		assertFalse(loader.cachedSettingsAreValid(settings("321auto", "1.0", "G2R1")));
	}

	@Test
	public void settingsFallBackToTheDefaultLanguageThenToTheDefaultCountry() {
		// The stand-in has settings for the country FR or default, the language fr or default.
		assertTrue(loader("FR", "en").getSettings());
		assertEquals(Arrays.asList("FR", "default"), countryAndLanguage());
		assertTrue(loader("BE", "nl").getSettings());
		assertEquals(Arrays.asList("default", "default"), countryAndLanguage());
	}

	@Test
	public void aLoaderDestroyedLeavesTheQueuedImpressionsToTheOthers() {
		DataLoader loader = loader("FR", "fr");
		// The template is filled from the ad reference; the test needs only that the same string
		// comes back out.
		String impression = loader.getCallBackURL("EB-0001", "http://ads.example/cb?ref=[adref]&ts=[ts]");
		loader.addUrl(impression);
		// A second loader is made and destroyed, and the URL added through the first must still be
		// the next one out.
		loader("FR", "fr").onDestroy();
		assertEquals(impression, loader.getUrl());
		// Taken out of the queue again, so it is not left behind for later tests.
		loader.removeURL(impression);
	}

	/** A loader of the application's SDK, with no settings yet. */
	private static DataLoader loader(String country, String language) {
		SharedSettings.getInstance().setSettings(null);
		DataLoader loader = new DataLoader(RuntimeEnvironment.getApplication());
		loader.init("321auto", "1.0", country, language, 480);
		return loader;
	}

	private static Settings settings(String application, String version, String sdk) throws Exception {
		SettingsParser parser = new SettingsParser();
		// Minimal settings holding only the ai, av and kv elements, the three values that these
		// tests vary.
		parser.parse(("<settings><ai>" + application + "</ai><av>" + version + "</av><kv>" + sdk + "</kv></settings>")
				.getBytes(StandardCharsets.UTF_8));
		return parser.getSettings();
	}

	private static List<String> countryAndLanguage() {
		Settings kept = SharedSettings.getInstance().getCurrentSettings();
		return Arrays.asList(kept.getOrangeCountry(), kept.getLanguage());
	}
}
