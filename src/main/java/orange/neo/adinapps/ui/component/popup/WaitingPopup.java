/*
 * Blocking wait indicator: a full-screen, transparent dialog with a spinning progress bar centered
 * in it.
 */
package orange.neo.adinapps.ui.component.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class WaitingPopup extends Dialog {

    public WaitingPopup(Context context) {
        super(context);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Changes the window attributes in place so the dialog fills the screen.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        // Not cancelable, so the back key cannot close it, and the code that shows it must dismiss
        // it.
        setCancelable(false);

        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        ProgressBar pb = new ProgressBar(context);
        pb.setLayoutParams(params);

        rl.addView(pb);

        setContentView(rl);
    }
}
