/*
 * Click listener that hands its address to the system as an ACTION_VIEW intent, so whichever
 * installed app handles that address opens it; the address is parsed only at click time.
 */
package fr.garmezo.listener.carclassified;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the page at the given address in the browser.
 */
public class SendUrl implements OnClickListener {
	private Context context;
	private String url;

	public SendUrl(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
