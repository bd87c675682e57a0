/*
 * Feeds the favourite bids list. Each DetailsBid row is built fresh with its first photo, a
 * photo-count badge, its texts and a delete control. The suppressmode flag, flipped by changeMode,
 * decides whether rows show the delete area or the chevron. A click on the delete area rotates its
 * icon and reveals a confirm button, whose click removes the bid from the saved favourites and
 * from this adapter.
 */
package fr.garmezo.favoris;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fr.garmezo.R;
import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.DetailsBid;
import fr.garmezo.utils.ASyncImage;
import fr.garmezo.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter de la liste des annonces sélectionnés ,ou pas dans les favoris.
 *
 */
public class FavoriAnnoncesAdapter extends ArrayAdapter<Bid> {

    private boolean suppressmode = false;

    public FavoriAnnoncesAdapter(final Context context, final int textViewResourceId,
            final List<DetailsBid> objects) {
        // The bids are copied into a new List<Bid> because a List<DetailsBid> is not one; removals
        // through the adapter therefore leave the caller's list untouched.
        super(context, textViewResourceId, new ArrayList<Bid>(objects));
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View vMain = null;
        // Rows are built only for DetailsBid items; in any other case convertView is returned as
        // it came.
        if(getContext() != null && !isEmpty() && getCount() >= position && getItem(position) != null
                && getItem(position) instanceof DetailsBid) {
            final DetailsBid bid = (DetailsBid) getItem(position);
            final LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused, so no state of an
            // earlier row carries over.
            vMain = inflater.inflate(R.layout.favoris_annonce, null);
            final TextView photosnumber = (TextView) vMain.findViewById(R.id.favori_text_pastille);
            if(bid.getPhotos() != null && bid.getPhotos().size() > 0) {
                final ImageView photo = (ImageView) vMain.findViewById(R.id.favori_image_photo);
                // Only the first photo is loaded, through an ImageLoader started by ASyncImage.
                new ASyncImage().execute(new ImageLoader(photo, bid.getPhotos().get(0), vMain));
                final NinePatchDrawable pastilleback =
                        (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.pastille);
                // The badge needs more than one photo: with 3 photos it shows 3 in white, and with
                // a single photo it stays hidden.
                if(bid.getPhotos() != null && bid.getPhotos().size() > 1) {
                    photosnumber.setTextColor(getContext().getResources().getColor(R.color.white));
                    photosnumber.setTextSize(15);
                    photosnumber.setText(Integer.toString(bid.getPhotos().size()));
                    photosnumber.setBackgroundDrawable(pastilleback);
                    photosnumber.setVisibility(View.VISIBLE);
                } else {
                    photosnumber.setVisibility(View.GONE);
                }
            } else {
                photosnumber.setVisibility(View.GONE);
            }
            final TextView title = (TextView) vMain.findViewById(R.id.favori_text_title);
            final TextView dept = (TextView) vMain.findViewById(R.id.favori_text_dept);
            final TextView subtitle = (TextView) vMain.findViewById(R.id.favori_text_subtitle);
            final TextView desc = (TextView) vMain.findViewById(R.id.favori_text_desc);
            final TextView price = (TextView) vMain.findViewById(R.id.favori_text_price);
            title.setText(bid.getTitle());
            dept.setText(bid.getDepartement());
            subtitle.setText(bid.getSubTitle());
            desc.setText(bid.getDescription());
            price.setText(bid.getPrice());
            
            final Button suppressbutton = (Button) vMain.findViewById(R.id.favori_button_confirmer);
            suppressbutton.setText(R.string.favoris_delete);
            // Each row gets listeners bound to its own bid.
            suppressbutton.setOnClickListener(new SuppressionAnnonceFavoriteOnclickListener(this, bid));
            final View chevronlayout = vMain.findViewById(R.id.favori_layout_chevron);
            final View suppresslayout = vMain.findViewById(R.id.favori_layout_suppression);
            final View suppresspicto = vMain.findViewById(R.id.favori_image_suppression);
            // Tapping the delete area rotates its icon and reveals the confirm button;
            // RotateOnClickListener then swaps in the reverse listener.
            suppresslayout.setOnClickListener(new RotateOnClickListener(suppressbutton, suppresspicto));
            
            if(suppressmode) {
                suppresslayout.setVisibility(View.VISIBLE);
                chevronlayout.setVisibility(View.GONE);
            } else {
                suppresslayout.setVisibility(View.GONE);
                chevronlayout.setVisibility(View.VISIBLE);
            }
        } else {
            vMain = convertView;
        }
        return vMain;
    }

    public void changeMode() {
        suppressmode = !suppressmode;
        // Redrawing rebuilds every visible row in the new mode.
        notifyDataSetChanged();
    }

    public void setList(final List<DetailsBid> objects) {
        this.clear();
        // A null or empty list simply leaves the adapter empty.
        if(objects != null && objects.size() > 0) {
            for(final DetailsBid bid : objects) {
                add(bid);
            }
        }
        notifyDataSetChanged();
    }
}
