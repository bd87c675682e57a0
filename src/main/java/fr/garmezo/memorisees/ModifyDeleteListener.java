/*
 * Switches the saved-search list between browse and edit modes when the modify button is tapped.
 * The button text alternates between "Modifier" and "Ok", the adapter flag is flipped, and the
 * adapter is set again so every row is rebuilt for the new mode.
 */
package fr.garmezo.memorisees;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.lang.ref.WeakReference;

public class ModifyDeleteListener implements View.OnClickListener {
    
    /**
     * Weak references stop this listener from keeping the button and list in memory by itself.
     */
    WeakReference<Button> but = null;
    WeakReference<ListView> list = null;

    public ModifyDeleteListener(Button but, ListView list) {
        super();
        this.but = new WeakReference<Button>(but);
        this.list = new WeakReference<ListView>(list);
    }

    @Override
    public void onClick(View v) {
        ListMemAdapter lma = ((ListMemAdapter) list.get().getAdapter());  
        if (lma.isModify()) {
            but.get().setText("Modifier");
            but.get().postInvalidate();
            lma.setModify(false);
        }
        else {
            but.get().setText("Ok");
            but.get().postInvalidate();
            lma.setModify(true);
        }
        // Setting the adapter again makes getView rerun, so the rows pick up the new flag.
        list.get().setAdapter(lma);
        list.get().invalidate();
        list.get().invalidateViews();
    }

}
