/*
 * Extends ProgressDialog so an indeterminate bar is redrawn on every start: onCreate keeps the
 * framework's progress view, and onStart switches it GONE then VISIBLE.
 */
package fr.garmezo.utils.workaround;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

public class FixedProgressDialog extends ProgressDialog {
	private ProgressBar mProgress;

	public FixedProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public FixedProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate has built the layout; mProgress stays null when the view is
		// missing or not a ProgressBar, and onStart then skips the toggle.
		View progressBar = findViewById(android.R.id.progress);
		if (progressBar instanceof ProgressBar) {
			mProgress = (ProgressBar) progressBar;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Hide and show the indeterminate progress bar again on each start
		if (isIndeterminate() && mProgress != null) {
			mProgress.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
		}
	}

}
