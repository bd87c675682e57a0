/*
 * Follows a cold start the way a device would. It reads the launcher intent from the package
 * manager and builds that activity, then waits for the activity to finish. It then builds the
 * activity that was started and inspects the search form on the current tab. Each screen goes
 * through show, which saves a screenshot and prints the visible texts so a run can also be checked
 * by eye. The brand wait must come before the final assertions, because that list is filled
 * asynchronously while the others are checked with no wait of their own.
 */
package fr.garmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the app: `mvn test -Dtest=StartTest#launch` is the README's start command. It
 * launches the manifest's launcher activity, follows the splash to the main screen and builds
 * the current tab, saving a PNG of each screen under target/screens and printing its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof _321AutoApplication);
		// The activity class is resolved from the launch intent, so the test follows whatever the
		// manifest declares as launcher.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		show(splash, "splash");

		// The splash opens the main screen after its wait, or after the minimum time of the
		// full-screen ad that the ad SDK has prefetched by then.
		AppDriver.waitFor(() -> splash.isFinishing());
		// getNextStartedActivity pops the intent the splash queued; Robolectric does not create
		// that activity itself, so it is built by hand on the next lines.
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(TopTabActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(TopTabActivity.class, main).setup();

		TabHost host = TopTabActivity.getTabHostInstance();
		CarClassifiedActivity search = AppDriver.tabActivity(host.getCurrentTab());
		Spinner brands = (Spinner) search.findViewById(R.id.recherche_spinner_brand);
		// The brands come from the classifieds server once the form's own task has run.
		AppDriver.waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 1);
		List<String> texts = show(search, "tab0-search");
		assertTrue(texts.contains(search.getString(R.string.recherche_title)));
		// Energy and gear are counted right after the brand wait, with no wait of their own: 6 and
		// 3 entries.
		assertEquals(6, ((Spinner) search.findViewById(R.id.recherche_spinner_energy)).getCount());
		assertEquals(3, ((Spinner) search.findViewById(R.id.recherche_spinner_gear)).getCount());
	}

	/**
	 * Returns the texts so the caller can assert on them after the screenshot has been taken.
	 */
	private static List<String> show(Activity activity, String name) throws Exception {
		AppDriver.screenshot(activity, name);
		List<String> texts = AppDriver.texts(activity.getWindow().getDecorView());
		System.out.println("== " + name + ": " + String.join(" / ", texts));
		return texts;
	}
}
