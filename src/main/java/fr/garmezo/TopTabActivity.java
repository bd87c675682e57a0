/*
 * Builds the app's main tab screen and publishes its TabHost in a static field, so other code can
 * switch tabs without holding the activity. onCreate stores the host before adding any tab,
 * because addTab adds to that field. The order of the addTab calls fixes the tab indexes 0 to 3.
 * onDestroy clears the field, so getTabHostInstance returns null once the screen is gone.
 */
package fr.garmezo;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import fr.garmezo.editorial.EditorialHelper;

/**
 * Main screen behind the splash: the search (tab 0, the home tab that Back returns to), the
 * memorised searches (tab 1), the favourites and the news.
 */
public class TopTabActivity extends TabActivity {

	/**
	 * Set in onCreate and cleared in onDestroy; it is shared by every caller of
	 * getTabHostInstance.
	 */
	private static TabHost tabHost;

	/**
	 * The tab host of the running main screen, or null when there is none.
	 */
	public static TabHost getTabHostInstance() {
		return tabHost;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toptabactivity);
		// Must come before the addTab calls below, which add to this field.
		tabHost = getTabHost();

		addTab("recherche", R.string.recherche_title, R.drawable.tab_search, new Intent(this, CarClassifiedActivity.class));
		addTab("memorisees", R.string.memorisees_title, R.drawable.tab_save, new Intent(this, MemActivity.class));
		// The editorial activities read the kind of content in the "type" extra.
		addTab("favoris", R.string.favoris_title, R.drawable.tab_fav,
				new Intent(this, FavorisActivity.class).putExtra("type", EditorialHelper.DEFAULT_TYPE));
		addTab("actualites", R.string.editorial_actualitestitle, R.drawable.tab_news,
				new Intent(this, EditorialMainActivity.class).putExtra("type", EditorialHelper.DEFAULT_TYPE));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tabHost = null;
	}

	/**
	 * Adds a tab whose indicator is the tabs_bg layout with the given label and icon.
	 */
	private void addTab(String tag, int label, int icon, Intent intent) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
		((ImageView) indicator.findViewById(R.id.tabs_im)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.tabsText)).setText(label);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(intent));
	}
}
