/*
 * Keeps favourite bids in a list mirrored in the private file bids.save. Both the singleton and
 * the cached list sit behind soft references, so the collector may drop them under memory
 * pressure. When that happens, getInstance builds a new instance and the list getter rereads the
 * file. Adds and removes change the list and rewrite the whole file; add, remove, save and the
 * list getter are synchronized on the instance.
 */
package fr.garmezo.favoris;

import android.content.Context;

import fr.garmezo._321AutoApplication;
import fr.garmezo.objects.carclassified.DetailsBid;
import fr.garmezo.utils.FileUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BidFavDOI {
    
    private static final String FILE = "bids.save";
    
    private static SoftReference<BidFavDOI> DOI_INSTANCE = null;
    
    private static SoftReference<List<DetailsBid>> CACHE_BIDS = null;
    
    private WeakReference<Context> context;
    
    private BidFavDOI() {
        
    }
    
    private BidFavDOI(final Context context) {
        super();
        // The application context, which outlives the screen that asked first, so saves go on.
        this.context = new WeakReference<Context>(context.getApplicationContext());
    }
    
    public synchronized List<DetailsBid> getSaveBidsList() {
        if(CACHE_BIDS == null || CACHE_BIDS.get() == null) {
            final FileUtils fu = new FileUtils(_321AutoApplication.getApplication());
            try {
                CACHE_BIDS = new SoftReference<List<DetailsBid>>((List<DetailsBid>) fu.FiletoObject(FILE));
            } catch(final ClassCastException e) {
                fu.delete(FILE);
            }

            if(CACHE_BIDS == null || CACHE_BIDS.get() == null) {
                CACHE_BIDS = new SoftReference<List<DetailsBid>>(new ArrayList<DetailsBid>());
            }
        }
        return CACHE_BIDS.get();
    }
    
    public synchronized boolean addBid(final DetailsBid bid) {
        if(CACHE_BIDS == null || CACHE_BIDS.get() == null) {
            getSaveBidsList();
        }
        // The bid is rejected when it is null, when a saved bid already has the same ID, or when
        // an equal bid is already in the list. For example, adding a bid with ID 42 while one with
        // ID 42 is saved returns false and writes nothing.
        if(bid != null && !checkSaved(bid.getID()) && !getSaveBidsList().contains(bid)) {
            // The list is fetched again rather than held, since the getter reloads it if the soft
            // reference was cleared.
            getSaveBidsList().add(bid);
            return save();
        } else {
            return false;
        }
    }

    public synchronized void removeBid(final DetailsBid bid) {
        if(CACHE_BIDS == null || CACHE_BIDS.get() == null) {
            getSaveBidsList();
        }
        getSaveBidsList().remove(bid);
        save();
    }

    /**
     * Linear scan that compares IDs only and skips null entries.
     */
    public boolean checkSaved(final int bidid) {
        boolean bSaved = false;
        final List<DetailsBid> list = getSaveBidsList();
        for(final DetailsBid bid : list) {
            if(bid != null && bid.getID() == bidid) {
                bSaved = true;
                break;
            }
        }
        return bSaved;
    }

    private synchronized boolean save() {
        // Saving is skipped and reports false if the context kept at creation is gone. The
        // in-memory list still keeps the change.
        if(context == null || context.get() == null || CACHE_BIDS == null || CACHE_BIDS.get() == null) {
            return false;
        } else {
            final FileUtils fu = new FileUtils(_321AutoApplication.getApplication());
            fu.objectToFile(FILE, CACHE_BIDS.get());
            return true;
        }
    }
    
    public static final BidFavDOI getInstance(final Context context) {
        if(DOI_INSTANCE == null || DOI_INSTANCE.get() == null) {
            DOI_INSTANCE = new SoftReference<BidFavDOI>(new BidFavDOI(context));
        }

        return DOI_INSTANCE.get();
    }
}
