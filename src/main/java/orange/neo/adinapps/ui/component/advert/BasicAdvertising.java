/*
 * Shows the advert bitmap in a single ImageView and opens the click URL when tapped. The tap
 * counts only if the image is on screen, the URL is not empty and the data loader reports a
 * connection. When a new advert arrives, its model replaces the current one at once, and its
 * bitmap is set later on the UI thread through post.
 */
package orange.neo.adinapps.ui.component.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import orange.neo.adinapps.DataLoader;
import orange.neo.adinapps.com.model.Advertising;

public class BasicAdvertising extends AbstractAdvert {

	private ImageView imageView;
	
	/**
	 * This constructor adds no child view, so the image view is created but never shown.
	 */
	public BasicAdvertising(Context context) {
		super(context);
		
		imageView = new ImageView(context);
		
	}

	public BasicAdvertising(Context context, DataLoader dataLoader, Advertising advertising, Bitmap bm) {
		super(context, dataLoader, advertising, bm);

		setOrientation(LinearLayout.VERTICAL);
		
		imageView = new ImageView(context);
		imageView.setImageBitmap(bm);
		addView(imageView);	
	}

	@Override
	public void onClick(View view) {
		if (imageView.isShown() && !TextUtils.isEmpty(advertising.getClickUrl()) 
				&& dataLoader != null && dataLoader.isConnected()) {
			super.onClick(view);
			new RedirectAsyncTask().execute();
		}
	}
	
	@Override
	public void onAdMinTimeComplete(AbstractAdvert ad) {
	}

	@Override
	public void onAdReceived(final AbstractAdvert ad, Object parameters) {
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
