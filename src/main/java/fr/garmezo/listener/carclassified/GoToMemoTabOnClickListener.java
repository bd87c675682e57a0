/*
 * On click, switches the top tab host to the tab at index 1, and does nothing when no tab host
 * exists or that tab is already shown.
 */
package fr.garmezo.listener.carclassified;

import android.view.View;
import android.widget.TabHost;

import fr.garmezo.TopTabActivity;

/**********************
 * Listener permettant d'afficher l'onglet memo implémentant OnClickListener
 **********************/

public class GoToMemoTabOnClickListener implements View.OnClickListener {

	public GoToMemoTabOnClickListener() {
		super();
	}

	@Override
	public void onClick(View v) {
		TabHost tabhost = TopTabActivity.getTabHostInstance();
		if (tabhost != null && tabhost.getCurrentTab() != 1) {
			tabhost.setCurrentTab(1);
		}
	}

}
