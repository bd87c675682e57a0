/*
 * Base for advert views: it holds the advert model, its bitmap, the current shared settings and
 * the screen size read at construction, and it listens to its own clicks. Subclasses build their
 * views from these fields. On a click they call onClick here to mark the advert as clicked, then
 * run RedirectAsyncTask, which shows a waiting popup, resolves the click URL off the UI thread and
 * opens it with an ACTION_VIEW intent. isExpired compares the advert's end date with the current
 * time, and the two bitmap helpers scale an image or centre it for layout.
 */
package orange.neo.adinapps.ui.component.advert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import orange.neo.adinapps.AdInAppsInterface;
import orange.neo.adinapps.DataLoader;
import orange.neo.adinapps.SharedSettings;
import orange.neo.adinapps.com.HttpService;
import orange.neo.adinapps.com.model.Advertising;
import orange.neo.adinapps.com.model.Settings;
import orange.neo.adinapps.ui.component.popup.WaitingPopup;

public abstract class AbstractAdvert extends LinearLayout implements
		View.OnClickListener, AdInAppsInterface {

	protected Context context;
	protected Advertising advertising;
	protected Bitmap image;
	protected Settings settings;
	protected Display display;
	protected int screenWidth;
	protected int screenHeight;
	protected DataLoader dataLoader;
	protected boolean isClicked = false;
	protected boolean isFirstOnLayout = true;

	protected WaitingPopup waitingPopup;

	/**
	 * Leaves settings, display, advertising, image and the screen size unset, so subclass code
	 * that reads them needs the four-argument constructor.
	 */
	protected AbstractAdvert(Context context) {

		super(context);
		setOnClickListener(this);

		this.context = context;

	}

	protected AbstractAdvert(Context context, DataLoader dataLoader, Advertising advertising, Bitmap bm) {

		super(context);
		setOnClickListener(this);

		this.context = context;
		this.dataLoader = dataLoader;
		this.advertising = advertising;
		this.image = bm;

		settings = SharedSettings.getInstance().getCurrentSettings();

		display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}
	
	/**
	 * A null advertising, or an end date that does not parse as month/day/year with 24-hour time,
	 * counts as expired; SimpleDateFormat reads the date in the device's default time zone.
	 */
	public boolean isExpired() {
		boolean result;
		if (advertising == null) {
			result=true;
		}
		else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			try {
				Date expirationDate = dateFormat.parse(advertising.getEndDeliveryDate());
				Date currentTime = new Date();
				result=expirationDate.before(currentTime);
				
			} catch (ParseException e) {
				e.printStackTrace();
				result=true;
			}
		}
		return result;
	}
	
	public void onResume() {
	}
	
	public void reload() {
	}
	
	/**
	 * Left empty, so calls to setVisibility on these views do not change their visibility.
	 */
	@Override
	public void setVisibility(int visibility) {
	}

	@Override
	public void onClick(View v) {
		isClicked = true;
	}

	public Advertising getAdvertising() {
		return advertising;
	}
	
	public void setAdvertising(Advertising advertising) {
		this.advertising = advertising;
	}

	public Bitmap getImage() {
		return image;
	}
	
	public void setImage(Bitmap image) {
		this.image = image;
	}

	protected class RedirectAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... notUsed) {

			// publishProgress runs onProgressUpdate on the UI thread, so the popup appears while
			// the URL is still being resolved here.
			publishProgress();

			String result;
			String url = advertising.getClickUrl();
			// A link starting with market is opened as it is; any other URL goes through
			// HttpService to get the final address after redirects.
			if (url != null && url.startsWith("market")) {
				result = url;
			} else {
				result = HttpService.getLastRedirectUrl(url, -1);
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Void... notUsed) {
			waitingPopup = new WaitingPopup(context);
			waitingPopup.show();

		}

		@Override
		protected void onPostExecute(String lastRedirectUrl) {

			// A null result or a failed startActivity clears isClicked, so the view counts as not
			// clicked again; the popup is dismissed in every case.
			if (lastRedirectUrl != null) {
				try {					
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(lastRedirectUrl));
					context.startActivity(intent);
				}
				catch (Exception e) {
					e.printStackTrace();
					isClicked=false;
				}
			}
			else {
				isClicked=false;
			}
			
			waitingPopup.dismiss();

		}
	}

	/**
	 * Takes the height before the width. Each axis is scaled on its own, so the aspect ratio is
	 * kept only if the caller derives one side from the other: a 200x100 bitmap asked for height
	 * 50 and width 400 scales by 2.0 across and 0.5 down.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);

		return resizedBitmap;
	}
	
	/**
	 * Centres src on a transparent w by h bitmap: for w 480, h 800 and a 400x300 source, left is
	 * 40 and top is 250. A source larger than the canvas gets negative offsets and is cropped on
	 * both sides.
	 */
	public Bitmap getBackgroundImage(int w, int h, Bitmap src) {
		Bitmap b=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(b);
		
		int top=(h/2)-(src.getHeight()/2);
		int left=(w/2)-(src.getWidth()/2);
				
		c.drawBitmap(src, left , top, null);
	
		return b;
	}

}
