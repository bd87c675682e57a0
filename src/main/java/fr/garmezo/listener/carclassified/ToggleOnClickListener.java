/*
 * Shows or hides a section on each click and swaps the button background between minus and plus
 * drawables to match.
 */
package fr.garmezo.listener.carclassified;

import android.view.View;
import android.view.View.OnClickListener;

import fr.garmezo.R;

public class ToggleOnClickListener implements OnClickListener{
	/**
	 * Starts true, so the first click hides the section, whatever its visibility was before.
	 */
	private boolean displayed = true;
	private View toggle;
	private View button;
	
	public ToggleOnClickListener(View button, View toggle) {
		this.toggle = toggle;
		this.button = button;
	}
	
	@Override
	public void onClick(View view) {
		displayed = !displayed;
		if (displayed==true) {
			button.setBackgroundResource(R.drawable.recherche_button_minus);
			toggle.setVisibility(View.VISIBLE);
		} else {
			button.setBackgroundResource(R.drawable.recherche_button_plus);
			// GONE rather than INVISIBLE, so the hidden section frees its layout space.
			toggle.setVisibility(View.GONE);
		}
	}
	
}
