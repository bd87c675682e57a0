/*
 * Saves the current search criteria under a name the user typed when a button is pressed. The
 * criteria are looked up by id in the shared context and handed to the MemoriseeDOI singleton. The
 * view flipper then slides back and an analytics page view is recorded.
 */
package fr.garmezo.listener.carclassified;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fr.garmezo.memorisees.MemoriseeDOI;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.utils.AWViewFlipper;

import java.lang.ref.SoftReference;

public class MemoriseOnClickListener implements OnClickListener{
	private SoftReference<AWViewFlipper> flip;
	private CarClassifiedContext context;
	private String id;
	private EditText edittitle;
	
	public MemoriseOnClickListener(CarClassifiedContext context, String id, EditText edittitle, AWViewFlipper flip) {
		// Held softly, so this listener alone does not keep the flipper in memory.
		this.flip = new SoftReference<AWViewFlipper>(flip);
		this.context = context;
		this.id = id;
		this.edittitle=edittitle;
	}
	
	@Override
	public void onClick(View v) {
		// If any of these checks fails, or no criteria exist for the id, the click saves nothing.
		if (context!=null && context.getContext()!=null && id !=null && context.getCriteria(id)!=null) {
			CarClassifiedCriteria criteria = context.getCriteria(id);
			if (edittitle!=null&&edittitle.getText().toString()!=null) {
				// An empty title is still applied, as an empty save name.
				criteria.setSavename(edittitle.getText().toString());
			}
			MemoriseeDOI mem = MemoriseeDOI.getInstance() ;
			mem.addCarClassifiedCriteria(context.getCriteria(id));
			flip.get().slideBackWithRemove();	
			GoogleAnalyticsTracker.getInstance().trackPageView("/MemoRecherche");
		}
	}
}
