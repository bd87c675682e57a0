/*
 * Opens the detail page of a favourite bid when a row of the favourites list is clicked.
 * CCDetailsPage renders the clicked DetailsBid into the details container held in the activity's
 * flipper, and the web view beside it is hidden. The flipper slides forward only for editorial
 * activities, and the modify button is hidden.
 */
package fr.garmezo.favoris;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import fr.garmezo.AbstractEditorialActivity;
import fr.garmezo.FlipperActivity;
import fr.garmezo.R;
import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.DetailsBid;
import fr.garmezo.utils.AWViewFlipper;
import fr.garmezo.view.carclassified.CCDetailsPage;

public class DetailsFavoriListener implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    
    private CarClassifiedContext cccontext;
    
    private ArrayAdapter<Bid> adapter;
    
    private View modifybutton;
    
    public DetailsFavoriListener(final CarClassifiedContext context, final ArrayAdapter<Bid> adapter,
            final View modifybutton) {
        super();
        this.cccontext = context;
        this.adapter = adapter;
        this.modifybutton = modifybutton;
    }
    
    /**
     * Selection events are ignored; only clicks act.
     */
    public void onItemSelected(final AdapterView<?> parent, final View item, final int position, final long id) {
        
    }
    
    public void onNothingSelected(final AdapterView<?> parent) {
        
    }
    
    public void onItemClick(final AdapterView<?> parent, final View item, final int position, final long id) {
        // Any missing link, an empty adapter or a row that is not a DetailsBid makes the click do
        // nothing.
        if(cccontext != null && cccontext.getActivity() != null && cccontext.getActivity().getFlipper() != null
                && adapter != null && !adapter.isEmpty() && adapter.getItem(position) != null
                && adapter.getItem(position) instanceof DetailsBid) {
            final DetailsBid bid = (DetailsBid) adapter.getItem(position);
            final FlipperActivity context = cccontext.getActivity();
            final AWViewFlipper flipper = context.getFlipper();
            final ViewGroup detailsbidlayout = (ViewGroup) flipper.findViewById(R.id.favori_detailsannonce);
            // Clearing first keeps a single detail page in the container instead of stacking a new
            // one on each click.
            detailsbidlayout.removeAllViews();
            CCDetailsPage.createPage(detailsbidlayout, cccontext, bid, bid.getID(), (AdapterView) parent, position);
            detailsbidlayout.setVisibility(View.VISIBLE);
            final View webviewlayout = flipper.findViewById(R.id.favori_webview);
            webviewlayout.setVisibility(View.GONE);
            
            // Other activity types get the page filled and shown without any slide.
            if(context instanceof AbstractEditorialActivity) {
                flipper.slideNextNoRemove();
            }
            if(modifybutton != null) {
                modifybutton.setVisibility(View.GONE);
            }
        }
    }
    
}
