/*
 * Shows the user's saved favourites as two switchable lists, saved news articles and saved car
 * listings, inside a flipper that slides between the lists and an article web view.
 * initListViewAdapter builds both adapters once from the favourite stores (ActuFavDOI for
 * articles, BidFavDOI for listings), and onResume refills them so that changes made elsewhere
 * appear. The edit button toggles a deletion mode in which item clicks are turned off. In that
 * mode, deleting an article takes two taps: one on a row's cross to flag it, then one on the
 * confirmation cross of that same row. Image downloads reach the list rows through MyHandler
 * messages.
 */
package fr.garmezo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fr.garmezo.advert.OrangeAdvertCallback;
import fr.garmezo.editorial.ListeItemAdapter;
import fr.garmezo.editorial.ListeItemFavorisAdapter;
import fr.garmezo.favoris.ActuFavDOI;
import fr.garmezo.favoris.BidFavDOI;
import fr.garmezo.favoris.DetailsFavoriListener;
import fr.garmezo.favoris.DisplayHideOnClickListener;
import fr.garmezo.favoris.FavoriAnnoncesAdapter;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.DetailsBid;
import fr.garmezo.objects.editorial.Article;
import fr.garmezo.objects.editorial.Item;
import fr.garmezo.utils.AWViewFlipper;
import fr.garmezo.utils.BitmapDownloadManager;
import fr.garmezo.utils.Utils;
import fr.garmezo.utils.workaround.FixedProgressDialog;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.List;

import orange.neo.adinapps.AdvertDisplayManager;

public class FavorisActivity extends AbstractEditorialActivity {

    public static final String TAG = FavorisActivity.class.getSimpleName();
    /**
     * Shared by the listings list and clicModifierHandler, which detaches it in deletion mode and
     * attaches it again when that mode ends.
     */
    private DetailsFavoriListener bidslistener;
    private ProgressDialog progressDialog;
    private Button modifierButton;
    /**
     * The task that the progress dialog currently stands for; it is read when the dialog is
     * cancelled, so cancelling stops whichever task was shown most recently.
     */
    private AsyncTask<?, ?, ?> taskDialog;

    private FavoriAnnoncesAdapter mybidsadapter;
    private ListeItemFavorisAdapter<AbstractEditorialActivity> myActualitesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        TextView headertitle = (TextView) findViewById(R.id.fav_text_sub_header_1);
        headertitle.setText(R.string.favoris_title);

        AdvertDisplayManager advertmanager = _321AutoApplication.getOrangeAdvertManager();
        if (advertmanager != null) {
            RelativeLayout advertlayout1 = (RelativeLayout) findViewById(R.id.favori_view_advert1);
            RelativeLayout advertlayout2 = (RelativeLayout) findViewById(R.id.favori_view_advert2);
            // Two separate requests fill the two advert slots, each through its own callback bound
            // to one layout; with no advert manager, both slots stay empty.
            advertmanager.getAdvertising(this, 4, "EBfav",
                    new OrangeAdvertCallback(advertmanager, advertlayout1, getHandler()), null);
            advertmanager.getAdvertising(this, 4, "EBfav",
                    new OrangeAdvertCallback(advertmanager, advertlayout2, getHandler()), null);
        }

        Button newsbutton = (Button) findViewById(R.id.fav_list_news);
        newsbutton.setSelected(true);

        Button ccbutton = (Button) findViewById(R.id.fav_list_carclassified);

        View actulist = getListView();
        ListView annonceslist = getAnnoncesListView();

        annonceslist.setHorizontalScrollBarEnabled(false);
        annonceslist.setVerticalScrollBarEnabled(false);

        // Relies on initListViewAdapter having already created mybidsadapter; it is assigned
        // nowhere else in this class.
        annonceslist.setAdapter(mybidsadapter);

        // The news list is the one shown first, matching the news button being selected above.
        annonceslist.setVisibility(View.INVISIBLE);
        modifierButton = (Button) findViewById(R.id.modifier_button);
        modifierButton.setVisibility(View.VISIBLE);

        // listener
        bidslistener = new DetailsFavoriListener(new CarClassifiedContext(this, advertmanager),
                mybidsadapter, modifierButton);
        annonceslist.setOnItemSelectedListener(bidslistener);
        annonceslist.setOnItemClickListener(bidslistener);

        // The two tab listeners get the same views in opposite order, so each button brings up its
        // own list and the other list is put away.
        newsbutton.setOnClickListener(new DisplayHideOnClickListener(actulist, annonceslist,
                newsbutton, ccbutton));
        ccbutton.setOnClickListener(new DisplayHideOnClickListener(annonceslist, actulist,
                ccbutton, newsbutton));

        View webviewlayout = findViewById(R.id.favori_webview);
        TextView title2 = (TextView) webviewlayout.findViewById(R.id.text_sub_header);
        title2.setText(R.string.favoris_title);

        modifierButton = (Button) findViewById(R.id.modifier_button);

    }

    @Override
    protected void initView() {
        setContentView(R.layout.favoris);
    }

    @Override
    protected AWViewFlipper initFlipper() {
        return (AWViewFlipper) findViewById(R.id.favoris_view_flipper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rafraichirEcranListeItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After the parent handles the click, the details-listing panel is hidden and the article
        // web view is shown instead; the null checks let a layout that lacks either panel still
        // work.
        super.onItemClick(parent, view, position, id);

        View detailsbidlayout = findViewById(R.id.favori_detailsannonce);
        if (detailsbidlayout != null) {
            detailsbidlayout.setVisibility(View.GONE);
        }
        View webviewlayout = findViewById(R.id.favori_webview);
        if (webviewlayout != null) {
            webviewlayout.setVisibility(View.VISIBLE);
        }
        modifierButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPreDisplayArticle(String type, int idArticle) {

    }

    @Override
    protected void displayWaitingAnimation(AsyncTask<?, ?, ?> task) {
        // The dialog is built once and reused, so its cancel listener is attached only one time.
        if (progressDialog == null) {
            progressDialog = new FixedProgressDialog(this);
            progressDialog.setTitle(R.string.dialogue_telechargement);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (taskDialog != null) {
                        taskDialog.cancel(true);
                    }
                }
            });
        }
        progressDialog.show();
        // Stored after show so that a later call replaces the task that a cancel will stop.
        taskDialog = task;
    }

    @Override
    protected void hideWaitingAnimation() {
        // taskDialog is cleared only when a visible dialog is dismissed; if no dialog is showing,
        // the old task reference stays.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            taskDialog = null;
        }
    }

    @Override
    public void ajoutFavoris() {
        // not handled
    }

    @Override
    protected void refreshListeItemsIfNeeded() {
        // not handled
    }

    @Override
    protected void rafraichirEcranListeItems() {
        Item[] items = getListeFavorisActus();
        // A null store result becomes an empty array, so the adapter is cleared rather than
        // keeping rows that are no longer favourites.
        if (items == null) {
            items = new Item[0];
        }
        myActualitesAdapter.setListeItems(items);

        List<DetailsBid> annonces = getListeFavorisAnnonces();
        mybidsadapter.setList(annonces);
    }

    @Override
    protected Handler initHandler() {
        return new MyHandler();
    }

    @Override
    protected WebView getWebView() {
        return (WebView) findViewById(R.id.editorial_article_corps);
    }

    @Override
    protected ListView getListView() {
        return (ListView) findViewById(R.id.editorial_articles);
    }

    protected ListView getAnnoncesListView() {
        return (ListView) findViewById(R.id.favoris_layout_bids);
    }

    @Override
    protected ListeItemAdapter<AbstractEditorialActivity> initListViewAdapter() {
        // The article adapter is created only on the first call and reused after that; later
        // refreshes go through rafraichirEcranListeItems.
        if (myActualitesAdapter == null) {
            Item[] items = getListeFavorisActus();
            if (items == null) {
                myActualitesAdapter = new ListeItemFavorisAdapter<AbstractEditorialActivity>(this);
            } else {
                myActualitesAdapter = new ListeItemFavorisAdapter<AbstractEditorialActivity>(this,
                        items);
            }
        }

        List<DetailsBid> annonces = getListeFavorisAnnonces();
        // The listings adapter is created only when the store returns a list, so it stays null
        // while there is no saved listing list.
        if (mybidsadapter == null && annonces != null) {
            mybidsadapter = new FavoriAnnoncesAdapter(this, R.string.favoris_title, annonces);
        }

        return myActualitesAdapter;
    }

    private Item[] getListeFavorisActus() {

        ActuFavDOI actuFavDOI = ActuFavDOI.getInstance(new WeakReference<Context>(
                getApplicationContext()));
        List<Article> listeItems = actuFavDOI.getSaveListArticles();
        Item[] items;
        // Returns null when nothing is stored, and an array of length zero when the stored list is
        // empty; callers treat both as no articles.
        if (listeItems == null) {
            items = null;
        } else {
            items = new Item[listeItems.size()];
            listeItems.toArray(items);
        }
        return items;
    }

    private List<DetailsBid> getListeFavorisAnnonces() {

        BidFavDOI biddoi = BidFavDOI.getInstance(this);
        return biddoi.getSaveBidsList();
    }

    @Override
    protected void flipToListItems() {
        // The NoRemove slides keep the article view in the flipper, so going back and forth does
        // not rebuild it.
        getFlipper().slideBackNoRemove();
    }

    @Override
    protected void flipToDetailsArticle() {
        getFlipper().slideNextNoRemove();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles both adapters between browsing and deletion modes. On entry, item clicks are removed
     * and rows may take focus, so the crosses inside each row receive the taps. On exit, the
     * activity and bidslistener become click handlers again. The button label tells the user which
     * action the next tap performs.
     */
    public void clicModifierHandler(View v) {
        boolean wasInModeSup = myActualitesAdapter.isModeSuppression();
        myActualitesAdapter.setModeSuppression(!wasInModeSup);
        final ListView listItems = getListView();
        final ListView listbids = getAnnoncesListView();
        mybidsadapter.changeMode();

        if (wasInModeSup) {
            listItems.setOnItemClickListener(this);
            listItems.setItemsCanFocus(false);
            listItems.setClickable(true);
            listItems.setFocusableInTouchMode(true);
            ((Button) v).setText("Modifier");

            listbids.setItemsCanFocus(false);
            listbids.setClickable(true);
            listbids.refreshDrawableState();

            listbids.setOnItemSelectedListener(bidslistener);
            listbids.setOnItemClickListener(bidslistener);
        } else {
            listItems.setOnItemClickListener(null);
            listItems.setItemsCanFocus(true);
            listItems.setClickable(false);
            listItems.setFocusableInTouchMode(false);
            ((Button) v).setText("OK");

            listbids.setItemsCanFocus(true);
            listbids.setClickable(false);
            listbids.refreshDrawableState();

            listbids.setOnItemSelectedListener(null);
            listbids.setOnItemClickListener(null);
        }

    }

    public void clicSuppressionHandler(View clicSurCroixSuppression) {
        if (clicSurCroixSuppression != null
                && clicSurCroixSuppression.getId() == R.id.articles_suppression) {
            int position = myActualitesAdapter
                    .getPositionFromSuppressionButton(clicSurCroixSuppression);
            // Resolves the on-screen row for the position so that the adapter can change how the
            // flagged cross looks.
            View viewLine = Utils.getChildForPosition(getListView(), position);
            // Only one row is flagged at a time. Tapping the flagged cross again clears the flag.
            // Tapping another row moves the flag there: if row 2 is flagged and the cross on row 5
            // is tapped, formerLine is row 2's view and row 5 becomes flagged.
            if (myActualitesAdapter.getPositionDeletionFlag() == position) {
                // On a cliqué sur une croix déjà marquée pour suppression.
                myActualitesAdapter.clearDeletionFlag(viewLine);
            } else {
                // On efface l'éventuelle ancienne marque.
                View formerLine = null;
                if (myActualitesAdapter.getPositionDeletionFlag() != ListeItemFavorisAdapter.NO_ITEM_FLAGED) {
                    formerLine = Utils.getChildForPosition(getListView(),
                            myActualitesAdapter.getPositionDeletionFlag());
                }
                // On marque la nouvelle croix.
                myActualitesAdapter.flagItemForDeletion(position, viewLine, formerLine);
            }
        }
    }

    public void clicConfirmationSuppressionHandler(View clicSurCroixConfirmationSuppression) {
        if (clicSurCroixConfirmationSuppression != null
                && clicSurCroixConfirmationSuppression.getId() == R.id.articles_suppression_conf) {
            int position = myActualitesAdapter
                    .getPositionFromSuppressionButton(clicSurCroixConfirmationSuppression);
            // A confirmation counts only on the row that is currently flagged; taps on any other
            // row are ignored.
            if (myActualitesAdapter.getPositionDeletionFlag() == position) {
                // The row is taken out of the adapter first and then out of the stored favourites.
                // Any exception from the store is ignored, so the row stays removed from the
                // screen either way.
                Item removedItem = myActualitesAdapter.removeItem(position);
                myActualitesAdapter.clearDeletionFlag(null);

                ActuFavDOI actuFavDOI = ActuFavDOI.getInstance(new WeakReference<Context>(
                        getApplicationContext()));

                try {
                    // retire l'article supprime de la liste de favoris
                    actuFavDOI.removeArticles((Article) removedItem);
                } catch (Exception e) {
                    // do nothing
                }

            }
        }
    }

    @Override
    protected void switchToDetailsArticle(String type, int idItem) {
        super.switchToDetailsArticle(type, idItem);
        // The edit button is hidden while an article is open and shown again by
        // switchFromDetailsToListe; the null checks cover calls made before onCreate has found it.
        if (modifierButton != null) {
            modifierButton.setVisibility(View.GONE);
        }
    }

    @Override
    void switchFromDetailsToListe(String type) {
        super.switchFromDetailsToListe(type);

        if (modifierButton != null) {
            modifierButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void webViewFinished() {
        super.webViewFinished();
        GoogleAnalyticsTracker.getInstance().trackPageView("/Actualite");
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IMAGE_DOWNLOADED: {
                    BitmapDownloadManager.ImageDataHolder dataHolder = (BitmapDownloadManager.ImageDataHolder) msg.obj;
                    URI uri = dataHolder.getUri();
                    Object tag = dataHolder.getTag();
                    // Finds the row image whose tag matches the download. If that row is no longer
                    // among the list's views, no ImageView is found and the image is dropped.
                    View view = FavorisActivity.this.listAdapter.getImageViewWithTag(getListView(),
                            tag);
                    if (view instanceof ImageView) {
                        ImageView imageView = (ImageView) view;
                        // on affiche l'image
                        manageDisplayingImage(imageView, uri, tag);
                    }
                }
                    break;
            }
        }

        /**
         * Removes pending image messages so that no queued download result tries to update views
         * afterwards.
         */
        public void clear() {
            // suppression de la liste des messages
            this.removeMessages(MSG_IMAGE_DOWNLOADED);
        }

    }

}
