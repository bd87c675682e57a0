/*
 * Handles the first tap of a two-step delete on a saved-search row. It rotates the delete icon,
 * rebinds the icon so the next tap undoes this step, and shows the row's button labelled
 * "Supprimer", wired to perform the actual deletion.
 */
package fr.garmezo.memorisees;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import fr.garmezo.R;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;

public class ConfDeleteListener implements View.OnClickListener {

    CarClassifiedCriteria crit;
    ListView list;
    ImageView im;
    Button but;
    
    
    public ConfDeleteListener(CarClassifiedCriteria crit, ListView list, ImageView im, Button but) {
        super();
        this.crit = crit;
        this.list = list;
        this.im = im;
        this.but = but;
    }

    @Override
    public void onClick(View v) {
        Animation rot = AnimationUtils.loadAnimation(v.getContext(), R.anim.rotate);
        // Fill-after keeps the icon in its rotated pose once the animation ends.
        rot.setFillAfter(true);
        im.startAnimation(rot);
        // Swapping the listener makes the icon toggle between confirm and cancel.
        im.setOnClickListener(new ConfUnDeleteListener(crit, list, im, but));
        but.setText("Supprimer");
        but.setVisibility(View.VISIBLE);
        but.setOnClickListener(new DeleteListener(crit, list));
    }

}
