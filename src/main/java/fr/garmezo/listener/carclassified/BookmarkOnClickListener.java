/*
 * Adds the displayed listing's details to favourites through the BidFavDOI instance when clicked,
 * and reports the outcome in a short toast. On success it also records an analytics page view and
 * hides the given button; on failure the button stays visible.
 */
package fr.garmezo.listener.carclassified;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fr.garmezo.R;
import fr.garmezo.favoris.BidFavDOI;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.DetailsBid;

/**********************
 * Listener de mise en favoris implémentant OnClickListener
 **********************/

public class BookmarkOnClickListener implements View.OnClickListener {

	private CarClassifiedContext context = null;
	private DetailsBid bid = null;
	private Button button = null;

	public BookmarkOnClickListener(CarClassifiedContext context, DetailsBid bid, Button button) {
		super();
		this.context = context;
		this.bid = bid;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		// Without a wrapper context, an Android context or a listing, the click does nothing and
		// shows no toast.
		if (context != null && context.getContext() != null && bid != null) {
			BidFavDOI favdoi = BidFavDOI.getInstance(context.getContext());

			boolean success = favdoi.addBid(bid);
			if (success) {
				GoogleAnalyticsTracker.getInstance().trackPageView("/AjouterFavoris");
				Toast.makeText(context.getContext(), R.string.recherche_bookmark_ok, Toast.LENGTH_SHORT).show();

				if (button != null) {
					button.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(context.getContext(), R.string.recherche_bookmark_ko, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
