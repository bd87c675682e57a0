/*
 * Turns clicks on special links of the article page into calls on the IEditorial activity, and
 * reports the end of each load to it. The activity is held through a weak reference, so once it is
 * gone both callbacks do nothing and every link loads normally.
 */
package fr.garmezo.editorial;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * Client of the article WebView: the links of the article page to its gallery, its videos, the
 * mail to a friend and the favourites go to the activity, and the end of a load is reported.
 */
public class MyWebViewClient extends WebViewClient
{
	private final WeakReference<IEditorial> editorial;

	public MyWebViewClient(final IEditorial editorial)
	{
		this.editorial = new WeakReference<IEditorial>(editorial);
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		final IEditorial activity = editorial.get();
		if (activity == null) {
			return false;
		}
		// Prefixes are tried in order and the first match wins; returning true keeps the WebView
		// from loading the address. A video address made of the prefix then "3/" gives
		// startVideo(3), while a remainder that is not a number makes parseInt throw
		// NumberFormatException.
		boolean handled = true;
		if (url.startsWith(EditorialHelper.URL_GALERIE)) {
			activity.startGallery();
		} else if (url.startsWith(EditorialHelper.PREFIX_URL_VIDEO)) {
			// The number after the prefix is the position of the video in the article.
			activity.startVideo(Integer.parseInt(url.substring(EditorialHelper.PREFIX_URL_VIDEO.length()).replace("/", "")));
		} else if (url.startsWith(EditorialHelper.URL_MAIL)) {
			activity.envoieAmi();
		} else if (url.startsWith(EditorialHelper.URL_FAVORIES)) {
			activity.ajoutFavoris();
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onPageFinished(final WebView view, final String url)
	{
		final IEditorial activity = editorial.get();
		if (activity != null) {
			activity.webViewFinished();
		}
	}
}
