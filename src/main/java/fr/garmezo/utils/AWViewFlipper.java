/*
 * Adds slide transitions to ViewFlipper, built from the shared AWAnimation slides, in variants
 * that either keep or remove the child being left. A further method trims the other children. Each
 * slide method acts only when there are at least two children, and discards any exception thrown
 * inside it.
 */
package fr.garmezo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class AWViewFlipper extends ViewFlipper {
	public static final String TAG = "AWViewFlipper";
	public AWViewFlipper(Context context) {
		super(context);
	}
	public AWViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Removes the children after the displayed one, then those before it, re-reading the displayed
	 * index on every pass.
	 */
	public void cleanPreviousWiev(){
		if (this.getChildCount()>1) {
			int vd = this.getDisplayedChild();
			int all = this.getChildCount();
			if (vd+1<all){
				// chaque suppression décale les vues suivantes sur l'index vd+1
				while (this.getChildCount()>vd+1) {
					this.removeViewAt(vd+1);
				}
			}
			if (this.getDisplayedChild()-1>=0){
				while (this.getDisplayedChild()-1>=0) {
					this.removeViewAt(this.getDisplayedChild()-1);
				}
			}
		}
	}


	/**
	 * Slides forward, then removes the child that was on screen; with [A,B,C] showing A, the
	 * flipper ends as [B,C] showing B.
	 */
	public void slideNextWithRemove() {
		try {
			if (this.getChildCount()>1) {
				int vd = this.getDisplayedChild();
				this.clearAnimation();
				this.setInAnimation(AWAnimation.getInstance().inFromRightAnimation());
				this.setOutAnimation(AWAnimation.getInstance().outToLeftAnimation());
				this.showNext();
				this.removeViewAt(vd);
				// The shown child has moved down to the removed child's index.
				this.setDisplayedChild(vd);
			}
		}catch (Exception e) {
		}
	}

	public void slideNextNoRemove() {
		try {
			if (this.getChildCount()>1) {
				this.clearAnimation();
				this.setInAnimation(AWAnimation.getInstance().inFromRightAnimation());
				this.setOutAnimation(AWAnimation.getInstance().outToLeftAnimation());
				this.showNext();
			}
		}catch (Exception e) {
		}
	}

	/**
	 * Slides back, then removes the child just left, which now follows the shown one: [A,B,C]
	 * showing B ends as [A,C] showing A. From the first child, showPrevious wraps to the last, so
	 * no child follows it and nothing is removed.
	 */
	public void slideBackWithRemove() {
		try {
			if (this.getChildCount()>1) {
				this.clearAnimation();
				this.setInAnimation(AWAnimation.getInstance().inFromLeftAnimation());
				this.setOutAnimation(AWAnimation.getInstance().outToRightAnimation());
				this.showPrevious();
				int vd = this.getDisplayedChild();
				if (this.getChildCount()>(vd+1)) {
					this.removeViewAt(vd+1);
				}

			}
		}catch (Exception e) {
		}
	}
	
	public void slideBackNoRemove() {
		try {
			if (this.getChildCount()>1) {
				this.clearAnimation();
				this.setInAnimation(AWAnimation.getInstance().inFromLeftAnimation());
				this.setOutAnimation(AWAnimation.getInstance().outToRightAnimation());
				this.showPrevious();
			}
		}catch (Exception e) {
		}
	}
}
