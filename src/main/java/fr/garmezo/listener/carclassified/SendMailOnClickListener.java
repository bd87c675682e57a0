/*
 * Opens a chooser of apps that can send a message prefilled with one recipient, a subject and a
 * body, using the introduction as the chooser title. The second constructor adds a tag, which is
 * tracked as an analytics page view after the chooser starts. With the first constructor no view
 * is tracked.
 */
package fr.garmezo.listener.carclassified;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class SendMailOnClickListener implements OnClickListener{
	private Context context;
	private String introduction;
	private String[] emailadresse;
	private String subject;
	private String content;
	private String tagGA;
	
	public SendMailOnClickListener (Context context, String introduction, String emailadresse, String subject, String content) {
		this.context = context;
		this.introduction = introduction;
		// EXTRA_EMAIL expects an array of addresses, so the single address is wrapped in a
		// one-element array.
		this.emailadresse = new String[] {emailadresse};
		this.subject = subject;
		this.content = content;
	}
	
	public SendMailOnClickListener (Context context, String introduction, String emailadresse, String subject, String content,String tagGA) {
		this.context = context;
		this.introduction = introduction;
		this.emailadresse = new String[] {emailadresse};

		this.subject = subject;
		this.content = content;
		this.tagGA=tagGA;
	}
	
	@Override
	public void onClick(View v) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailadresse);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,content);
        // The chooser lets the user pick an app on each click instead of going straight to a
        // default.
        context.startActivity(Intent.createChooser(emailIntent, introduction));
        // tagGA stays null when the first constructor was used, and nothing is tracked.
        if (tagGA!=null)
        {
        	  GoogleAnalyticsTracker.getInstance().trackPageView(tagGA);
        }
       
	}
}
