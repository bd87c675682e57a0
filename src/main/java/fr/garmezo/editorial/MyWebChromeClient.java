package fr.garmezo.editorial;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the article WebView, so that the page's javascript runs with the default
 * dialogs.
 */
public class MyWebChromeClient extends WebChromeClient
{
}
