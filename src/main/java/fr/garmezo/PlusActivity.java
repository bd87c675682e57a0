/*
 * Shows the "more" screen with three actions: publisher information opened in an in-app web view,
 * sharing the app by mail, and opening a practical-information page. The publisher page is added
 * to a view flipper as a new child, and onKeyDown slides back and removes it, so each visit builds
 * a fresh web view. Links followed from that page leave the app through an ACTION_VIEW intent.
 */
package fr.garmezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fr.garmezo.listener.carclassified.SendMailOnClickListener;
import fr.garmezo.listener.carclassified.SendUrl;
import fr.garmezo.utils.AWViewFlipper;

public class PlusActivity extends Activity {

    private AWViewFlipper flip = null;

    /**
     * Holds this activity, so the anonymous listeners can build views and read resources from it.
     */
    private Context ctxt = null;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // retour a la vue precedente du flipper s'il y en a une
        if (keyCode == KeyEvent.KEYCODE_BACK && flip != null && flip.getChildCount() > 1
                && flip.getDisplayedChild() > 0) {
            // Removing on the way back stops web views from piling up in the flipper over repeated
            // visits.
            flip.slideBackWithRemove();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ctxt = this;

        setContentView(R.layout.plus);

        TextView headertitle = (TextView) findViewById(R.id.text_sub_header);
        headertitle.setText(R.string.plus_title);

        flip = (AWViewFlipper) findViewById(R.id.plus_view_flipper);

        // Action sur le click "Infos Editeur"
        View textinfoseditor = findViewById(R.id.plus_infos_editeur);
        textinfoseditor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new WebView is built on every click and added as a further child of the
                // flipper.
                WebView webview = new WebView(ctxt);

                webview.setWebViewClient(new WebViewClient());
                webview.setBackgroundColor(0);

                // webSettings obtenu de la webview
                webview.getSettings().setNavDump(true);

                // active JavaScript.
                webview.getSettings().setJavaScriptEnabled(true);

                // Focus is requested on press and release so the page can take keyboard input;
                // returning false lets the WebView still handle the touch itself.
                webview.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                        }
                        return false;
                    }
                });

                WebSettings sett = webview.getSettings();

                sett.setUseWideViewPort(true);
                sett.setBuiltInZoomControls(true);
                // Together with the wide viewport, the smallest initial scale shows the page
                // zoomed out to its full width.
                webview.setInitialScale(1);
                webview.setVerticalScrollBarEnabled(false);

                webview.loadUrl("http://www.publisher.example/v4/proxy/mobile/cgv.cfm?type_texte=16");
                // This client replaces the plain one set earlier; every link followed from the
                // page opens in an external viewer instead of this WebView.
                webview.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                        return true;
                    }
                });
                flip.addView(webview,
                        new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
                // The web view was just appended, so sliding next shows it.
                flip.slideNextNoRemove();

                // Google Analytics
                GoogleAnalyticsTracker.getInstance().trackPageView("/InfosEditeur");
            }
        });

        // Action sur le click "Partager l'application"
        View textshareapp = findViewById(R.id.plus_partager);
        textshareapp.setOnClickListener(new SendMailOnClickListener(this, ctxt.getResources()
                .getString(R.string.recherche_sendemailtofrient), "", "Application Exemple",
                ctxt.getResources().getString(R.string.plus_mail), "/PartagerAppli"));

        // Action sur le click "Infos Pratiques"
        View textinfos = findViewById(R.id.plus_infos);
        textinfos.setOnClickListener(new SendUrl(ctxt, "http://www.vehicles.example/Vente-voiture.htm"));
    }

}
