/*
 * Fills its area with the full-screen background colour and fits the advert image to the screen.
 * After the first layout it starts a java.util.Timer for the minimum display time. If that time
 * passes without a click, AdvertDisplayManager is told the time is over. A click opens the
 * redirect instead, and the notice is then sent from onResume.
 */
package orange.neo.adinapps.ui.component.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import orange.neo.adinapps.AdvertDisplayManager;
import orange.neo.adinapps.DataLoader;
import orange.neo.adinapps.com.model.Advertising;

public class FullScreenAdvertising extends AbstractAdvert {

	private static final int DEFAULT_MIN_DISPLAY_TIME = 3000;	

	private ImageView imageView;

	private Timer minTimeCompleteTimer;

	public FullScreenAdvertising(Context context) {
		super(context);

		imageView = new ImageView(context);

	}

	public FullScreenAdvertising(Context context, DataLoader dataLoader, Advertising advertising, Bitmap bm) {
		super(context, dataLoader, advertising, bm);

		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT));
		setBackgroundColor(settings.getFullScreenBackgroundColor());

		imageView = new ImageView(context);

		// An image larger than the screen is scaled down with its aspect ratio kept: on a 480x800
		// screen, a 600x1000 image becomes 480x800 by height, and a 960x400 one becomes 480x200 by
		// width. A smaller image is drawn centred on a screen-sized bitmap instead.
		if (screenHeight == image.getHeight() && screenWidth == image.getWidth()) {
			imageView.setImageBitmap(image);
			this.addView(imageView);
		} else if (screenHeight < image.getHeight()) {
			int newHeight = screenHeight;
			int newWidth = newHeight * image.getWidth() / image.getHeight();
			image = getResizedBitmap(image, newHeight, newWidth);

			imageView.setImageBitmap(image);
			this.addView(imageView, getParams());
		} else if (screenWidth < image.getWidth()) {
			int newWidth = screenWidth;
			int newHeight = newWidth * image.getHeight() / image.getWidth();

			image = getResizedBitmap(image, newHeight, newWidth);

			imageView.setImageBitmap(image);
			this.addView(imageView, getParams());
		} else if (screenHeight > image.getHeight()
				|| screenWidth > image.getWidth()) {

			imageView.setImageBitmap(getBackgroundImage(screenWidth, screenHeight, image));
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			if (screenWidth == image.getWidth()) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			this.addView(imageView, params);		

		}
	}

	private RelativeLayout.LayoutParams getParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		return params;
	}

	@Override
	public void onResume() {
		// Coming back after a click counts as the minimum time being over, and the flag is cleared
		// and the timer cancelled so this reports once.
		if (isClicked == true) {
			isClicked = false;
			minTimeCompleteTimer.cancel();
			AdvertDisplayManager.getInstance().notifyAdDisplayMinTimeOver(FullScreenAdvertising.this);
		}
	}

	@Override
	public void onClick(View view) {
		if (advertising != null && imageView != null) {
			if (imageView.isShown() && dataLoader!= null && dataLoader.isConnected()) {
				super.onClick(view);
				new RedirectAsyncTask().execute();
			}
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (isFirstOnLayout) {
			isFirstOnLayout = false;
			// The setting is in seconds, and zero or less falls back to 3000 ms. The
			// isFirstOnLayout guard schedules the task only once, since a TimerTask instance
			// cannot be scheduled twice.
			int minTime = settings.getFullScreenMinDisplayTime() * 1000;
			if (minTime <= 0) {
				minTime = DEFAULT_MIN_DISPLAY_TIME;
			}
			minTimeCompleteTimer = new Timer();
			minTimeCompleteTimer.schedule(minTimeCompleteTimerTask, minTime);
		}
	}

	private TimerTask minTimeCompleteTimerTask = new TimerTask() {

		@Override
		public void run() {
			// The task runs once, so its thread ends with it.
			minTimeCompleteTimer.cancel();
			// The task runs on the Timer's own thread, not the UI thread. After a click the notice
			// is left to onResume, so it is sent only once.
			if (isClicked == false) {
				AdvertDisplayManager.getInstance().notifyAdDisplayMinTimeOver(FullScreenAdvertising.this);
			}
		}
	};

	@Override
	public void onAdMinTimeComplete(AbstractAdvert ad) {
	}

	@Override
	public void onAdReceived(final AbstractAdvert ad, Object parameters) {
		// Only the model and the shown bitmap change; the image is set on the UI thread through
		// post.
		if (ad != null) {
			advertising = ad.getAdvertising();
			post(new Runnable(){
				@Override
				public void run() {
					imageView.setImageBitmap(ad.getImage());
				}
			});
		}
	}
	
	@Override
	public void onAdFailed(int type, String subType, Object parameters) {
		
	}

}
