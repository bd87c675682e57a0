/*
 * Opens the phone dialer prefilled with a seller's number, then records an analytics page view
 * that tells professional sellers apart from private ones.
 */
package fr.garmezo.listener.carclassified;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class PhoneCallOnClickListener implements OnClickListener{
	private String phonenumber = "";
	private Context context;
	private boolean isPro;
	
	public PhoneCallOnClickListener (Context context, String phonenumber, boolean isPro) {
		this.context = context;
		this.phonenumber = phonenumber;
		this.isPro = isPro;
	}
	
	@Override
	public void onClick(View v) {
		 // ACTION_DIAL only shows the number in the dialer; the user still places the call, so no
		 // call permission is needed.
		 Intent phonecallIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phonenumber));
		 context.startActivity(phonecallIntent);
		 // The isPro flag picks which of the two page names is tracked.
		 if (isPro)
		 {
			   GoogleAnalyticsTracker.getInstance().trackPageView("/action_appels_pro");
		 }
		 else
		 {   
			 GoogleAnalyticsTracker.getInstance().trackPageView("/action_appels_part");
		 }
	}
}
