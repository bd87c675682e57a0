package orange.neo.adinapps.ui.component.popup;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Full-screen, non-cancelable dialog that shows only a centred spinner on a transparent
 * background. The caller must dismiss it.
 */
public class WaitingPopup extends Dialog {

    public WaitingPopup(Context context) {
        super(context);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // -1 is MATCH_PARENT, so the window covers the screen.
        getWindow().getAttributes().width = -1;
        getWindow().getAttributes().height = -1;
        setCancelable(false);

        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(-2, -2);
        // 13 is CENTER_IN_PARENT, and the spinner keeps its own size (-2).
        pm.addRule(13);

        ProgressBar pb = new ProgressBar(context);
        pb.setLayoutParams(pm);

        rl.addView(pb);

        setContentView(rl);
    }
}
