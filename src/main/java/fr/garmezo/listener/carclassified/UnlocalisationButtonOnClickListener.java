/*
 * Undoes a stored device location. It re-enables the location field, empty and set for numeric
 * input, hides the button, and clears the coordinates in the shared context.
 */
package fr.garmezo.listener.carclassified;

import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;

import fr.garmezo.objects.carclassified.CarClassifiedContext;

public class UnlocalisationButtonOnClickListener implements OnClickListener {
	private CarClassifiedContext context;
	private EditText edit;
	private ImageButton imageButton;
	
	public UnlocalisationButtonOnClickListener(CarClassifiedContext context,EditText edit,ImageButton imageButton){
		this.context = context;
		this.edit = edit;
		this.imageButton = imageButton;
	}
	
	@Override
	public void onClick(View v) {
		edit.setEnabled(true);
		edit.setText("");
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		imageButton.setVisibility(View.GONE);
		// With null coordinates, PAOnClickListener falls back to the typed location.
		context.setCoordinates(null);
	}
}
