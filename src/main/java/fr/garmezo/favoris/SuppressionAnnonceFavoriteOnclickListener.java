/*
 * Confirms deletion of one favourite bid: the bid is removed from the stored favourites through
 * BidFavDOI, then from the adapter, so both lose it together.
 */
package fr.garmezo.favoris;

import android.view.View;

import fr.garmezo.objects.carclassified.DetailsBid;

public class SuppressionAnnonceFavoriteOnclickListener implements View.OnClickListener {
    
    private DetailsBid bid;
    
    private FavoriAnnoncesAdapter adapter;
    
    public SuppressionAnnonceFavoriteOnclickListener(final FavoriAnnoncesAdapter adapter, final DetailsBid bid) {
        super();
        this.bid = bid;
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(final View view) {
        if(view != null && bid != null && adapter != null) {
            final BidFavDOI doi = BidFavDOI.getInstance(view.getContext());
            doi.removeBid(bid);
            // Removing from the adapter's own copy refreshes the displayed list.
            adapter.remove(bid);
        }
    }
    
}
