/*
 * Click listener that builds and shows a new alert dialog on each click, with the
 * memorised-searches title and the reminder text; its single button has no listener, so pressing
 * it only dismisses the dialog.
 */
package fr.garmezo.memorisees;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import fr.garmezo.R;

/**
 * The "?" of the memorised searches: a dialog that tells how a search is memorised.
 */
public class PopupListener implements OnClickListener {
	private Activity activity;

	public PopupListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.memorisees_title);
		builder.setMessage(R.string.recherche_memorise_reminder);
		builder.setPositiveButton("ok", null);
		builder.show();
	}
}
