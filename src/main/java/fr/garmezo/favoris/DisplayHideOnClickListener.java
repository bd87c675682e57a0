/*
 * Toggles between two panels and their tab buttons: any click shows view1 and selects but1, and
 * hides view2 and deselects but2, whichever view was clicked.
 */
package fr.garmezo.favoris;

import android.view.View;
import android.widget.Button;

public class DisplayHideOnClickListener implements View.OnClickListener {

    private View view1, view2;

    private Button but1, but2;

    public DisplayHideOnClickListener(View view1, View view2, Button but1, Button but2) {
        super();
        this.view1 = view1;
        this.view2 = view2;
        this.but1 = but1;
        this.but2 = but2;
    }

    @Override
    public void onClick(View view) {
        view1.setVisibility(View.VISIBLE);
        but1.setSelected(true);
        view2.setVisibility(View.GONE);
        but2.setSelected(false);
    }

}
