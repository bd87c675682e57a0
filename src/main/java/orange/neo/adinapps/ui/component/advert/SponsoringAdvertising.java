/*
 * Shows a sponsoring advert as a text label and a clickable image, and tells AdvertDisplayManager
 * once it has been on screen for a minimum time. The first layout pass reads that time from the
 * settings and schedules a one-shot timer task. When the task fires, it sends the notice unless
 * the advert was clicked, in which case onResume sends it. onAdReceived swaps in new content, and
 * a click opens the target only under the checks in onClick.
 */
package orange.neo.adinapps.ui.component.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import orange.neo.adinapps.AdvertDisplayManager;
import orange.neo.adinapps.DataLoader;
import orange.neo.adinapps.SharedSettings;
import orange.neo.adinapps.com.model.Advertising;
import orange.neo.adinapps.com.model.Font;

public class SponsoringAdvertising extends AbstractAdvert {

    private static final int DEFAULT_MIN_DISPLAY_TIME = 3000; //in millis

    private ImageView imageView;
    private TextView labelView;
    private Timer minTimeCompleteTimer;

    /**
     * Built once per instance, and a TimerTask can be scheduled only once, so the isFirstOnLayout
     * guard in onLayout keeps it from being scheduled twice.
     */
    private TimerTask minTimeCompleteTimerTask = new TimerTask() {
        @Override
        public void run() {
            // The task runs once, so its thread ends with it.
            minTimeCompleteTimer.cancel();
            // After a click, the notice is left for onResume to send.
            if (!isClicked) {
                AdvertDisplayManager.getInstance().notifyAdDisplayMinTimeOver(SponsoringAdvertising.this);
            }
        }
    };

    public SponsoringAdvertising(Context context, DataLoader dataLoader, Advertising adv, Bitmap bm,
                                 int displayWidth) {
        super(context, dataLoader, adv, bm);
        setOrientation(LinearLayout.VERTICAL);

        imageView = new ImageView(context);

        // The label and the image share this one params object.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        imageView.setImageBitmap(image);
        imageView.setOnClickListener(SponsoringAdvertising.this);


        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setText(adv.getText());
        try {
            // Font settings may be missing, and any exception then leaves the TextView's default
            // size and color.
            Font font = SharedSettings.getInstance().getCurrentSettings().getSponsoringFont();
            labelView.setTextSize(font.getTextSize());
            labelView.setTextColor(font.getTextColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        addView(labelView, params);
        addView(imageView, params);
    }

    /**
     * Creates the two views but adds neither to the layout and sets no content.
     */
    public SponsoringAdvertising(Context context) {
        super(context);
        imageView = new ImageView(context);
        labelView = new TextView(context);
    }

    /**
     * After a click the timer task sends nothing, so the min-time notice is sent here on return,
     * and the flag is cleared and the timer cancelled so it is sent once.
     */
    public void onResume() {
        if (isClicked) {
            isClicked = false;
            minTimeCompleteTimer.cancel();
            AdvertDisplayManager.getInstance().notifyAdDisplayMinTimeOver(this);
        }
    }

    /**
     * The advertising field changes on the calling thread, but the view updates are posted to the
     * UI thread, where views must be touched. A null adv is ignored.
     */
    public void onAdReceived(AbstractAdvert adv, Object data) {
        if (adv != null) {
            advertising = adv.getAdvertising();
            post(new Runnable() {
                public void run() {
                    imageView.setImageBitmap(adv.getImage());
                    labelView.setText(adv.getAdvertising().getText());
                }
            });

        }
    }

    public void onAdMinTimeComplete(AbstractAdvert adv) {
    }

    public void onClick(View view) {
        // The click is ignored unless advert data exists, the image is on screen and the loader
        // reports a connection. The redirect then runs in a background task.
        if (advertising != null && imageView.isShown() && dataLoader != null && dataLoader.isConnected()) {
            super.onClick(view);
            new RedirectAsyncTask().execute();
        }
    }

    @Override
    public void onAdFailed(int type, String subType, Object parameters) {

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isFirstOnLayout) {
            isFirstOnLayout = false;
            // The setting is in seconds, so 5 becomes 5000 ms. Zero or a negative value falls back
            // to 3000 ms.
            int displayMinTimeMillis = settings.getSponsoringMinDisplayTime();
            displayMinTimeMillis *= 1000;
            if(displayMinTimeMillis <= 0) {
                displayMinTimeMillis = DEFAULT_MIN_DISPLAY_TIME;
            }
            minTimeCompleteTimer = new Timer();
            minTimeCompleteTimer.schedule(minTimeCompleteTimerTask, displayMinTimeMillis);
        }
    }
}
