/*
 * Keeps a second Year spinner consistent with the one it watches. When a year with a positive
 * value is picked, the other spinner is refilled with the years from that year's position to the
 * end of Year.getYearsList, passed through Year.getMaxYearsList. Its previous choice is kept when
 * it is still found. The last handled year is remembered, so picking it again does nothing.
 */
package fr.garmezo.listener.carclassified;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fr.garmezo.objects.carclassified.Year;

import java.util.List;

public class YBSpinnerOnItemSelectedListener implements OnItemSelectedListener{
	private Year selecteditem = null;
	private Spinner spinner;
	private Context context;
	
	public YBSpinnerOnItemSelectedListener(Spinner spinner, Year selecteditem, Context context) {
		this.spinner = spinner;
		this.context = context;
		this.selecteditem=selecteditem;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Only a Year whose value is above 0 and differs from the last handled one triggers a
		// refill.
		if (!parent.getSelectedItem().equals(selecteditem)&&parent.getSelectedItem()!=null&&parent.getSelectedItem() instanceof Year&&((Year) parent.getSelectedItem()).getValue()>0){
	    	if (spinner.getSelectedItem()!=null){
	    		// Read before the adapter is replaced, because setAdapter discards the current
	    		// selection.
	    		Year spinnercurrentselecteditem = (Year) spinner.getSelectedItem();
	    		
	    		selecteditem = (Year) parent.getItemAtPosition(pos);
	    		
	    		List<Year> finallist = Year.getYearsList();
	    		
	    		// only offer years starting from the newly selected one
		    	int beginpos = Year.indexOf(finallist, selecteditem);
		    	// For example, with years at positions 0 to 2 and the picked year at 1, the list
		    	// keeps positions 1 and 2. A negative position keeps the full list.
		    	if (beginpos>=0&&beginpos<=finallist.size()) {
		    		finallist = finallist.subList(beginpos, finallist.size());
		    	}
	    		ArrayAdapter<Year> adapter = new ArrayAdapter<Year>(context, android.R.layout.simple_spinner_item, Year.getMaxYearsList(finallist,context));
	    		
	    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		
	    		spinner.setAdapter(adapter);
	    		spinner.forceLayout();
	    		// Index 0 and "not found" both end at position 0, so the earlier choice is
	    		// restored only when it sits further down the trimmed list.
	    		if (Year.indexOf(finallist, spinnercurrentselecteditem)>0) {
	    			spinner.setSelection(Year.indexOf(finallist, spinnercurrentselecteditem));
	    		} else {
	    			spinner.setSelection(0);
	    		}
	    	}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
