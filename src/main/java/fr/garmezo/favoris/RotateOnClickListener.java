/*
 * First half of a two-state delete toggle. A click reveals the confirm button and turns the icon
 * with the rotate animation held at its end state. It then hands the clicked view an
 * UnrotateListener for the next click.
 */
package fr.garmezo.favoris;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import fr.garmezo.R;

public class RotateOnClickListener implements View.OnClickListener {

    private Button suppressbutton;

    private View suppresspicto;

    public RotateOnClickListener(Button suppressbutton, View suppresspicto) {
        super();
        this.suppressbutton = suppressbutton;
        this.suppresspicto = suppresspicto;
    }

    @Override
    public void onClick(View view) {
        if (view != null && suppressbutton != null && suppresspicto != null) {
            suppressbutton.setVisibility(View.VISIBLE);
            final Animation rotation = AnimationUtils.loadAnimation(view.getContext(), R.anim.rotate);
            rotation.setFillAfter(true);
            suppresspicto.startAnimation(rotation);
            // Replacing its own listener makes successive clicks alternate between the two states.
            view.setOnClickListener(new UnrotateListener(suppressbutton, suppresspicto));
        }
    }
}
