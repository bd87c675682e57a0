/*
 * Supplies the slide animations used for horizontal view transitions, plus two one-second
 * rotations. The four slides are built lazily on first request and cached in the single shared
 * instance, so every caller receives the same Animation object. Each slide moves one full parent
 * width over 350 ms with an accelerating interpolator. The rotations are new objects on each call.
 */
package fr.garmezo.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AWAnimation {
	private Animation inFromRightAnimation = null;
	private Animation outToLeftAnimation = null;
	private Animation inFromLeftAnimation = null;
	private Animation outToRightAnimation = null;

	/**
	 * Shared instance created by the first getInstance() call; getInstance is package-private, so
	 * only this package can reach the slides.
	 */
	private static AWAnimation single = null;

	private AWAnimation() {

	}
	static AWAnimation getInstance() {
		if (single == null) {
			single = new AWAnimation();
		}
		return single;
	}
	public Animation inFromRightAnimation() {
		if (inFromRightAnimation == null) {
			// X goes from +1.0 to 0.0 of the parent's width, so the view starts fully past the
			// right edge and ends in place; both Y values stay 0.
			inFromRightAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
			);
			inFromRightAnimation.setDuration(350);
			inFromRightAnimation.setInterpolator(new AccelerateInterpolator());
		}
		return inFromRightAnimation;
	}
	public Animation outToLeftAnimation() {
		if (outToLeftAnimation == null) {
			outToLeftAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
			);
			outToLeftAnimation.setDuration(350);
			outToLeftAnimation.setInterpolator(new AccelerateInterpolator());
		}
		return outToLeftAnimation;
	}
	public Animation inFromLeftAnimation() {
		if (inFromLeftAnimation == null) {
			inFromLeftAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
			);
			inFromLeftAnimation.setDuration(350);
			inFromLeftAnimation.setInterpolator(new AccelerateInterpolator());
		}
		return inFromLeftAnimation;
	}
	public Animation outToRightAnimation() {
		if (outToRightAnimation == null) {
			outToRightAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
			);
			outToRightAnimation.setDuration(350);
			outToRightAnimation.setInterpolator(new AccelerateInterpolator());
		}
		return outToRightAnimation;
	}


	public static Animation RotateAnimation() {
		// With no pivot given, the view turns about its top-left corner; 0 to 360 is one clockwise
		// turn, and the back variant's -360 turns the other way.
		RotateAnimation rotation = new RotateAnimation(0f, 360f);
		rotation.setDuration(1000);
		return rotation;
	}
	
	public static Animation RotateBackAnimation() {
		RotateAnimation rotation = new RotateAnimation(0f, -360f);
		rotation.setDuration(1000);
		return rotation;
	}

}
