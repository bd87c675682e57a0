/*
 * Cancels a pending delete on a saved-search row by rotating the icon back, hiding the confirm
 * button and restoring ConfDeleteListener on the icon. Together with ConfDeleteListener, this lets
 * repeated taps alternate between the two states.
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

public class ConfUnDeleteListener implements View.OnClickListener {

    CarClassifiedCriteria crit;
    ListView list;
    ImageView im;
    Button but;
    
    
    public ConfUnDeleteListener(CarClassifiedCriteria crit, ListView list, ImageView im, Button but) {
        super();
        this.crit = crit;
        this.list = list;
        this.im = im;
        this.but = but;
    }

    @Override
    public void onClick(View v) {
        Animation rot = AnimationUtils.loadAnimation(v.getContext(), R.anim.unrotate);
        // Fill-after holds the unrotated pose after the animation.
        rot.setFillAfter(true);
        im.startAnimation(rot);
        im.setOnClickListener(new ConfDeleteListener(crit, list, im, but));
        // The button keeps its DeleteListener, but it is hidden until ConfDeleteListener shows it
        // again.
        but.setVisibility(View.GONE);
    }

}
