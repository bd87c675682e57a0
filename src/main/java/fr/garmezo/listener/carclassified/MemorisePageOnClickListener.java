/*
 * Opens the page for naming and saving a search: the click forwards the shared context and the
 * criteria id to CCMemorisePage.createPage, with no checks of its own.
 */
package fr.garmezo.listener.carclassified;

import android.view.View;
import android.view.View.OnClickListener;

import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.view.carclassified.CCMemorisePage;

public class MemorisePageOnClickListener implements OnClickListener{
	private CarClassifiedContext context;
	private String id;
	
	public MemorisePageOnClickListener(CarClassifiedContext context, String id) {
		this.context = context;
		this.id = id;
	}
	
	@Override
	public void onClick(View v) {
		CCMemorisePage.createPage(context, id);
	}
}
