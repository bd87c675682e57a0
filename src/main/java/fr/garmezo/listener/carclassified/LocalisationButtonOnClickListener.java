/*
 * Shows a cancelable dialog asking whether to use geolocation. Agreeing runs a
 * LocalizeOnclickListener built with the same context, text field and image button; refusing just
 * closes the dialog.
 */
package fr.garmezo.listener.carclassified;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import fr.garmezo.R;
import fr.garmezo.objects.carclassified.CarClassifiedContext;

/**********************
 * Listener affichant le dialog de geolocalisation implémentant OnClickListener
 **********************/

public class LocalisationButtonOnClickListener implements View.OnClickListener {

	private CarClassifiedContext context = null;
	private EditText edit = null;
	private ImageButton imageButton = null;

	public LocalisationButtonOnClickListener(CarClassifiedContext context, EditText edit, ImageButton imageButton) {
		super();
		this.context = context;
		this.edit = edit;
		this.imageButton = imageButton;
	}

	@Override
	public void onClick(View v) {
		// The context must be non-null when clicked, because it is dereferenced here without a
		// check.
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context.getContext());

		alertbuilder.setTitle(R.string.recherche_geolocalisation);
		alertbuilder.setMessage(R.string.recherche_geolocalisation_question);
		alertbuilder.setCancelable(true);
		alertbuilder.setPositiveButton(R.string.recherche_authorize, new LocalizeOnclickListener(context, edit,
				imageButton));
		alertbuilder.setNegativeButton(R.string.recherche_unauthorize, null);
		alertbuilder.show();
	}


}
