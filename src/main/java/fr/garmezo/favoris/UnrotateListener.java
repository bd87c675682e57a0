/*
 * Hides the delete button and plays an unrotate animation on the pictogram when the view is
 * clicked. It then gives the clicked view a RotateOnClickListener over the same two views, so
 * successive clicks alternate between the two listeners.
 */
package fr.garmezo.favoris;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import fr.garmezo.R;

public class UnrotateListener implements View.OnClickListener {

    private Button suppressbutton = null;
    private View suppresspicto = null;

    public UnrotateListener(Button suppressbutton, View suppresspicto) {
        this.suppressbutton = suppressbutton;
        this.suppresspicto = suppresspicto;
    }

    @Override
    public void onClick(View v) {
        if (v != null && suppressbutton != null && suppresspicto != null) {
            suppressbutton.setVisibility(View.GONE);
            Animation rotation =
                    AnimationUtils.loadAnimation(v.getContext(), R.anim.unrotate);
            // Fill-after keeps the pictogram at the animation's final state instead of snapping
            // back to its start.
            rotation.setFillAfter(true);
            suppresspicto.startAnimation(rotation);
            v.setOnClickListener(new RotateOnClickListener(suppressbutton, suppresspicto));
        }
    }
}
