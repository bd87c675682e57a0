/*
 * Answers a dialog button by taking the most accurate cached device position and storing it on the
 * shared search context, so later searches can use coordinates instead of a typed location. The
 * constructor looks up the location service once. The click reads the last known fix of each
 * enabled provider and keeps the one with the smallest accuracy radius. On success it shows a
 * toast, locks the text field and shows the image button; otherwise only a failure toast appears.
 */
package fr.garmezo.listener.carclassified;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.location.Location;
import android.location.LocationManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import fr.garmezo.R;
import fr.garmezo.objects.carclassified.CarClassifiedContext;

import java.util.List;

public class LocalizeOnclickListener implements OnClickListener{
	private CarClassifiedContext context;
	private LocationManager locationmanager;
	EditText edit ;
	private ImageButton imageButton;
	
	public LocalizeOnclickListener (CarClassifiedContext context,EditText edit,ImageButton imageButton) {
		this.context = context;
		if (context!=null&& context.getContext()!=null){
			// The manager stays null without a usable context, and onClick then does nothing at
			// all, not even the failure toast.
			locationmanager = (LocationManager) context.getContext().getSystemService(Context.LOCATION_SERVICE);
		}
		this.edit = edit;
		this.imageButton = imageButton;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Location currentlocation = null;
		if (context!=null && context.getContext()!=null && locationmanager!=null){
			List<String> providers = locationmanager.getProviders(true);
	    	// Starting threshold in metres: a fix reporting 1,000,000 or more is never picked. For
	    	// example, cached fixes of 50 m and 20 m give 20 m.
	    	float accuracy = 1000000;
	    	
	    	// keep the most accurate last known location among the enabled providers
	    	for (String provider : providers) {
	    	    // No new fix is requested; only cached positions are read, so this may be null for
	    	    // every provider.
	    	    Location location = locationmanager.getLastKnownLocation(provider);
	    	    if (location != null && location.getAccuracy() < accuracy) {
	    	        accuracy = location.getAccuracy();
	    	        currentlocation = location;
	    	    }
	    	}
	    	
	    	if (currentlocation!=null) {
	    		context.setCoordinates(currentlocation);
	    		Toast.makeText(context.getContext(), R.string.recherche_localisation_ok, Toast.LENGTH_LONG).show();
	    		if (edit!=null) {
	    			// The field shows the "around me" text and stops taking input, so the stored
	    			// coordinates, not typed text, drive the search.
	    			edit.setText(R.string.recherche_autour);
	        		edit.setEnabled(false);
	        		edit.setInputType(InputType.TYPE_NULL);
	        		imageButton.setVisibility(View.VISIBLE);
	    		}
	    	} else {
	    		Toast.makeText(context.getContext(), R.string.recherche_localisation_ko, Toast.LENGTH_LONG).show();
	    	}
		}
	}
}
