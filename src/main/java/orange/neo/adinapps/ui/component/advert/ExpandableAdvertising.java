/*
 * Shows a text strip, a mention from the settings followed by the advert text, with the advert
 * image sliding in and out beside it. On the first layout the image is removed and a show timer
 * adds it back after 100 ms. When the slide-in ends, a hide timer slides it back out after the
 * configured minimum display time, and the end of that animation removes it from the layout.
 * Tapping the strip cancels the hide timer and toggles the image; tapping the image opens the
 * click URL. reload asks AdvertDisplayManager for a new advert, and both of its callbacks rebuild
 * the view through updateContent on the UI thread, which plays the show animation again.
 */
package orange.neo.adinapps.ui.component.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import orange.neo.adinapps.AdvertDisplayManager;
import orange.neo.adinapps.DataLoader;
import orange.neo.adinapps.SharedSettings;
import orange.neo.adinapps.com.model.Advertising;
import orange.neo.adinapps.com.model.Font;
import orange.neo.adinapps.com.model.Settings;

public class ExpandableAdvertising extends AbstractAdvert implements Animation.AnimationListener {

	private static final int DEFAULT_ANIMATION_SPEED = 300;
	private static final int DEFAULT_HIDE_TIMER_DURATION = 3000;
	public static final int POSITION_TOP = 0;
	public static final int POSITION_BOTTOM = 1;
	
	private ImageView imageView;
	private LinearLayout text;
	private TextView mentionText;
	private TextView labelText;
	private TranslateAnimation topShowAnimation;
	private TranslateAnimation bottomShowAnimation;
	private TranslateAnimation bottomHideAnimation;
	private TranslateAnimation topHideAnimation;
	/**
	 * True while the image is expanded. It is flipped only in onAnimationEnd, so it changes when
	 * an animation finishes, not when it starts.
	 */
	private boolean imageViewShown = false;
	/**
	 * Set while a new advert is being fetched; onAnimationEnd ignores animation ends while it is
	 * set, and updateContent clears it.
	 */
	private boolean isReloading = false;
	
	private int timerDuration=0;
	
	private int position;
	/**
	 * On-screen height of the image at full screen width, used as the distance of every slide
	 * animation.
	 */
	private int imageViewHeight;
	
	private HideTimerTask hideTimerTask;
	private ShowTimerTask showTimerTask;
	/**
	 * Delay in milliseconds before the image first slides in.
	 */
	private int initTimer=100;

	
	public ExpandableAdvertising(Context context, DataLoader dataLoader, Advertising advertising, Bitmap bm, int position) {
		super(context, dataLoader, advertising, bm);
		this.setOrientation(LinearLayout.VERTICAL);
		
		hideTimerTask = new HideTimerTask();
		showTimerTask = new ShowTimerTask();
		
		this.position = position;

		imageView = new ImageView(context);
		mentionText = new TextView(context);
		labelText = new TextView(context);
		text = new LinearLayout(context);

		labelText.setSingleLine();
		labelText.setEllipsize(TextUtils.TruncateAt.END);
		imageView.setOnClickListener(this);
		text.setOnClickListener(this);

		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setBackgroundColor(settings.getExpandableBackgroundColor());
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		imageView.setAdjustViewBounds(true);

		text.setPadding(5, 5, 0, 5);
		text.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		try {

			updateLabelContent(settings);
			
			text.setOrientation(LinearLayout.HORIZONTAL);

			text.addView(mentionText);
			text.addView(labelText);

		} catch (Exception e) {
			e.printStackTrace();
		}

		int newHeight;
		int newWidth;
		// The bitmap is scaled so its width equals the larger screen side, keeping its aspect
		// ratio: on a 480x800 portrait screen, a 320x50 image becomes 800x125.
		if (screenWidth > screenHeight) {
			newWidth = screenWidth;
			newHeight = newWidth * image.getHeight() / image.getWidth();
		} else {
			newWidth = screenHeight;
			newHeight = newWidth * image.getHeight() / image.getWidth();
		}
		image = getResizedBitmap(image, newHeight, newWidth);
		imageView.setImageBitmap(image);

		// With the example above, 480 * 125 / 800 gives 75 pixels, the height the image takes when
		// it fits the 480-pixel width; integer division rounds down.
		imageViewHeight = screenWidth * image.getHeight() / image.getWidth();
		labelText.setText(advertising.getText());

		if (position == POSITION_TOP) {
			addView(text);
			addView(imageView);
		} else {
			addView(imageView);
			addView(text);
		}
		
		bringToFront();
	}
	
	/**
	 * Re-reads the screen size and settings so a new advert or a rotation is laid out with current
	 * values, adds the two views back if a reload removed them, and plays the show animation.
	 */
	private void updateContent() {

		if (screenWidth != display.getWidth()) {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		imageViewHeight = screenWidth * image.getHeight() / image.getWidth();
		
		imageView.setImageBitmap(image);
		
		settings = SharedSettings.getInstance().getCurrentSettings();
		imageView.setBackgroundColor(settings.getExpandableBackgroundColor());
		
		updateLabelContent(settings);
		
		if (position == POSITION_TOP) {
			if (getChildCount()==0) {
				addView(imageView);
				addView(text);	
			}
		}
		else {
			if (getChildCount()==0) {
				addView(text);
				addView(imageView);
			}
		}
		
		bringToFront();

		isReloading = false;
		
		show();
	}
	
	private void updateLabelContent(Settings settings) {
		
		try {
			
			Font fontMention = settings.getExpandableAdMentionFont();
			Font fontLabel = settings.getExpandableFont();
		
			mentionText.setText(fontMention.getText() + " ");
			mentionText.setTextColor(fontMention.getTextColor());
			mentionText.setTextSize(fontMention.getTextSize());
			
			// The setting is in seconds, and zero or less falls back to 3000 ms. Any exception
			// here, such as from a null font, is caught and printed, which leaves the earlier text
			// and styles in place.
			timerDuration=settings.getExpandableMinDisplayTime()*1000;
			if (timerDuration<=0) {
				timerDuration=DEFAULT_HIDE_TIMER_DURATION;
			}
			
			labelText.setText(advertising.getText());
			labelText.setTextColor(fontLabel.getTextColor());
			labelText.setTextSize(fontLabel.getTextSize());
	
			text.setBackgroundColor(settings.getExpandableBackgroundColor());
		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {

		if (view == text) {
			
			// A pending hide is cancelled so it cannot fire while the user toggles the image by
			// hand.
			removeCallbacks(hideTimerTask);
			
			if (imageViewShown) {
				hide();
			} else {
				if (position == POSITION_TOP) {
					// Index 0 or 1 puts the image before or after the text strip, which is then
					// the only child.
					addView(imageView, 0);
				} else {
					addView(imageView, 1);
				}
				show();
			}

		} else if (view == imageView && imageView.isShown() && !TextUtils.isEmpty(advertising.getClickUrl()) 
				&& dataLoader != null && dataLoader.isConnected()) {
			super.onClick(view);
			new RedirectAsyncTask().execute();
		}
	}
	
	/**
	 * hide and show pick the animation for the advert's side and rebuild it each time, so the
	 * slide distance follows the current imageViewHeight.
	 */
	private void hide() {
		if (position == POSITION_TOP) {
			createOrUpdateTopHideAnimation();
			startAnimation(topHideAnimation);
		} else {
			createOrUpdateBottomHideAnimation();
			startAnimation(bottomHideAnimation);
		}
	}
	
	private void show() {
		if (position == POSITION_TOP) {
			createOrUpdateTopShowAnimation();
			startAnimation(topShowAnimation);
		} else {
			createOrUpdateBottomShowAnimation();
			startAnimation(bottomShowAnimation);
		}
	}

	private void createOrUpdateTopShowAnimation() {
		if (topShowAnimation != null) {
			topShowAnimation = null;
		}
		
		// Slides down from imageViewHeight above its resting place; fill-after keeps the end
		// position once the animation stops.
		topShowAnimation = new TranslateAnimation(0, 0, -imageViewHeight, 0);

		topShowAnimation.setDuration(DEFAULT_ANIMATION_SPEED);
		topShowAnimation.setFillEnabled(true);
		topShowAnimation.setFillAfter(true);
		topShowAnimation.setAnimationListener(this);
	}

	private void createOrUpdateBottomShowAnimation() {
		if (bottomShowAnimation != null) {
			bottomShowAnimation = null;
		}
		
		bottomShowAnimation = new TranslateAnimation(0, 0, imageViewHeight, 0);

		bottomShowAnimation.setDuration(DEFAULT_ANIMATION_SPEED);
		bottomShowAnimation.setFillEnabled(true);
		bottomShowAnimation.setFillAfter(true);
		bottomShowAnimation.setAnimationListener(this);
	}

	private void createOrUpdateTopHideAnimation() {
		if (topHideAnimation != null) {
			topHideAnimation = null;
		}
		
		topHideAnimation = new TranslateAnimation(0, 0, 0, -imageViewHeight);

		topHideAnimation.setDuration(DEFAULT_ANIMATION_SPEED);
		topHideAnimation.setFillEnabled(true);
		topHideAnimation.setFillAfter(true);
		topHideAnimation.setAnimationListener(this);
	}

	private void createOrUpdateBottomHideAnimation() {
		if (bottomHideAnimation != null) {
			bottomHideAnimation = null;
		}
		
		// Hide animations end offset by imageViewHeight, and fill-after holds that offset until
		// onAnimationEnd removes the image and resets it.
		bottomHideAnimation = new TranslateAnimation(0, 0, 0, imageViewHeight);

		bottomHideAnimation.setDuration(DEFAULT_ANIMATION_SPEED);
		bottomHideAnimation.setFillEnabled(true);
		bottomHideAnimation.setFillAfter(true);
		bottomHideAnimation.setAnimationListener(this);
	}
	
	/**
	 * Both timers are cancelled before posting, so at most one task is pending at a time.
	 */
	private void startHideTimer() {
		removeCallbacks(showTimerTask);
		removeCallbacks(hideTimerTask);
		
		postDelayed(hideTimerTask, timerDuration);
	}
	
	private void startShowTimer() {
		removeCallbacks(hideTimerTask);
		removeCallbacks(showTimerTask);
		
		postDelayed(showTimerTask, initTimer);
	}
	
	private class HideTimerTask implements Runnable {
		public void run() {
			hide();
		}
	}
	
	private class ShowTimerTask implements Runnable {
		public void run() {
			if (position == POSITION_TOP) {
				addView(imageView, 0);
			} else {
				addView(imageView, 1);
			}
			show();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		if (isReloading==false) {
			// Animation ends during a reload are ignored, because reload has already removed the
			// views and reset the state.
			imageViewShown = !imageViewShown;
			imageView.setOnClickListener(this);
			
			if (imageViewShown==false) {
				removeView(imageView);
				imageViewShown=false;
				// A zero-distance 1 ms animation replaces the hide animation, which clears the
				// offset that fill-after would otherwise keep on the layout.
				TranslateAnimation resetAnimation=new TranslateAnimation(0, 0, 0, 0);
				resetAnimation.setDuration(1);
				startAnimation(resetAnimation);
			}
			else {
				// After a slide-in the hide timer starts, so the image folds away after
				// timerDuration.
				startHideTimer();	
			}
			
			text.setOnClickListener(this);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Click listeners are removed while an animation runs, so taps cannot start a second
		// toggle midway; onAnimationEnd sets them again.
		imageView.setBackgroundColor(settings.getExpandableBackgroundColor());
		imageView.setOnClickListener(null);
		text.setOnClickListener(null);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// On the first layout the image is taken out, so only the strip shows until the show timer
		// adds it back. Later layouts recompute the slide distance whenever the screen width
		// changes, as on rotation.
		if (isFirstOnLayout) {				
			removeView(imageView);
			startShowTimer();
			
			isFirstOnLayout = false;
			imageViewShown=false;
			
		} else {
			if (screenWidth != display.getWidth()) {
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();

				imageViewHeight = screenWidth * image.getHeight()
						/ image.getWidth();
			}
		}
	}
	
	@Override
	public void reload() {

		// With the loader offline the advert clears itself and shows nothing; a null loader goes
		// to the request branch.
		if (dataLoader != null && dataLoader.isConnected() == false) {
			if (isReloading==true) {
				isReloading=false;
			}
			removeCallbacks(hideTimerTask);
			removeCallbacks(showTimerTask);
			removeView(imageView);
			removeView(text);
			imageViewShown=false;
		}
		else {
			// A new advert is requested only after the first layout and when no reload is pending.
			// The result arrives in onAdReceived, or onAdFailed when there is none.
			if (isFirstOnLayout==false && isReloading==false) {
				isReloading=true;
				removeCallbacks(hideTimerTask);
				removeCallbacks(showTimerTask);
				removeView(imageView);
				removeView(text);
				imageViewShown=false;
				AdvertDisplayManager.getInstance().getAdvertising(getContext(),
						advertising.getType(), advertising.getSubType(), this, null);
			}
		}
	}
	
	@Override
	public void onAdMinTimeComplete(AbstractAdvert ad) {
	}

	@Override
	public void onAdReceived(final AbstractAdvert ad, Object parameters) {
		if (ad != null) {
			// The new model and bitmap are stored at once, and posting runs updateContent on the
			// UI thread.
			advertising = ad.getAdvertising();
			image = ad.getImage();
			post(new Runnable(){
	            @Override
	            public void run() {
	            	updateContent();
	            }
	        });
		}
	}
	
	@Override
	public void onAdFailed(int type, String subType, Object parameters) {
		// A failed reload shows the current advert again, which also ends the reload.
		post(new Runnable(){
			@Override
			public void run() {
				updateContent();
			}
		});
	}
}
