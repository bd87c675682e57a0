/*
 * Starts the photo gallery activity for a listing, passing its image URLs in the intent extra
 * "urls". Nothing happens when the search context, its Android context or the URL list is null.
 */
package fr.garmezo.listener.carclassified;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.view.carclassified.CCGalleryActivity;

import java.util.ArrayList;
import java.util.List;

public class OpenGalleryOnClickListener implements OnClickListener{
	private CarClassifiedContext cccontext;
	private List<String> urls;
	
	public OpenGalleryOnClickListener (CarClassifiedContext context, List<String> urls) {
		this.cccontext = context;
		this.urls = urls;
	}
	
	@Override
	public void onClick(View v) {
		if (cccontext!=null&&cccontext.getContext()!=null&&urls!=null){
			Context context = cccontext.getContext();
			Intent opengallery = new Intent (context, CCGalleryActivity.class);
			// The list is copied into an ArrayList because putStringArrayListExtra accepts only
			// that type, whatever List the caller passed.
			opengallery.putStringArrayListExtra("urls",  new ArrayList<String>(urls));
			context.startActivity(opengallery);
		}
	}
}
