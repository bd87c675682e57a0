/*
 * Deletes one saved search from the persistent store and from the list's adapter, then makes the
 * list redraw.
 */
package fr.garmezo.memorisees;

import android.view.View;
import android.widget.ListView;

import fr.garmezo.objects.carclassified.CarClassifiedCriteria;

public class DeleteListener implements View.OnClickListener {

    CarClassifiedCriteria crit;
    ListView list;
    
    public DeleteListener(CarClassifiedCriteria crit, ListView list) {
        super();
        // Works on a copy, so both removals depend on CarClassifiedCriteria.equals matching the
        // stored entry.
        this.crit = new CarClassifiedCriteria(crit);
        this.list = list;
    }
    
    @Override
    public void onClick(View v) {
        MemoriseeDOI.getInstance().removeCarClassifiedCriteria(crit);
        ListMemAdapter adapter = ((ListMemAdapter) list.getAdapter());  
        adapter.remove(crit);
        // Setting the same adapter again forces the rows to be rebuilt.
        list.setAdapter(adapter);
        list.invalidate();
        list.invalidateViews();
    }

}
