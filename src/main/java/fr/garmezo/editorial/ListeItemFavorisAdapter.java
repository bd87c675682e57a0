package fr.garmezo.editorial;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.garmezo.R;
import fr.garmezo.objects.editorial.Item;

import java.net.URI;

/**
 * Adapteur de view pour les listes d'items.
 */
public class ListeItemFavorisAdapter<T extends Activity & IEditorial> extends ListeItemAdapter<T> {

    /**
     * List adapter for favourite items that adds a delete mode: a cross per row, and a confirm
     * button on the one flagged row.
     */
    public static final String TAG = ListeItemFavorisAdapter.class.getSimpleName();

    /**
     * Sentinel for positionFlagSuppression. Adapter positions start at 0, so -1 never matches a
     * real row.
     */
    public static final int NO_ITEM_FLAGED = -1;

    // indique si l'utilisateur s'appreste à supprimer un ou plusieurs items.
    // dans ce cas on affiche un bouton style hyperlien sur le lien cliqué
    private boolean modeSuppression = false;

    // indique la position de l'item flagé pour suppression (-1 dans le cas où aucun item n'est flagé)
    private int positionFlagSuppression = NO_ITEM_FLAGED;

    public ListeItemFavorisAdapter(final T activity) {
        this(activity, null);
    }

    public ListeItemFavorisAdapter(final T activity, final Item[] listeItems) {
        super(activity, listeItems);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;

        // A recycled view is reused only when its tag is a ViewHolder. A view with any other tag
        // is inflated again, since the cast below would fail.
        if(convertView == null || !(convertView.getTag() instanceof ViewHolder)) {

            // Remplissage du conteneur d'articles
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.editorial_articles_item, parent, false);

            holder = new ViewHolder();

            holder.suppressionButton = (ImageView) view.findViewById(R.id.articles_suppression);
            holder.imageView = (ImageView) view.findViewById(R.id.articles_vignette);
            holder.nbPhotosView = (TextView) view.findViewById(R.id.articles_pastille);
            holder.titreView = (TextView) view.findViewById(R.id.articles_preview_titre);
            holder.dateMelView = (TextView) view.findViewById(R.id.articles_preview_datemel);
            holder.previewChevron = (ImageView) view.findViewById(R.id.articles_preview_chevron);
            holder.confSuppressionButton = (Button) view.findViewById(R.id.articles_suppression_conf);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, not only on creation, because a recycled holder may have served
        // another row. getPositionFromSuppressionButton reads this value back.
        holder.position = position;

        final Item item = (Item) getItem(position);

        holder.uriImage = item.getUriApercuImagePrincipale();

        // The count badge appears only for two or more images. With one image or none it is
        // hidden.
        if(item.getNbImages() > 1) {
            holder.nbPhotosView.setVisibility(View.VISIBLE);
            holder.nbPhotosView.setText(String.valueOf(item.getNbImages()));
        }
        else {
            holder.nbPhotosView.setVisibility(View.GONE);
        }
        holder.titreView.setText(item.getTitre());
        holder.dateMelView.setText(getFormatedDate(item.getDateMiseEnLigne()));

        holder.imageView.setTag(item);
        // The activity is held weakly. If it has been collected, the row is bound without asking
        // it to display the image.
        final T activity = activityRef.get();
        if(activity != null) {
            activity.manageDisplayingImage(holder.imageView, holder.uriImage, item);
        }

        // Cas où l'on est en mode suppression ou de consultation
        final Resources resouces = parent.getResources();
        final int defautMargin = resouces.getDimensionPixelOffset(R.dimen.liste_offset_text);

        // Both branches set every visibility and margin, because a recycled row still carries the
        // state of its previous binding.
        if(modeSuppression) {

            holder.suppressionButton.setVisibility(View.VISIBLE);
            // Drops any rotation left on the cross from the row this view showed before. The
            // flagged check below applies it again if needed.
            holder.suppressionButton.clearAnimation();
            holder.previewChevron.setVisibility(View.GONE);
            // Title and date shift right by default margin + padding + delete icon width, e.g. 10
            // + 8 + 32 = 50 px, so the text clears the icon.
            final int decalage = defautMargin + resouces.getDimensionPixelOffset(R.dimen.liste_padding)
                    + resouces.getDrawable(R.drawable.supprimer).getIntrinsicWidth();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titreView.getLayoutParams();
            layoutParams.leftMargin = decalage;
            layoutParams = (RelativeLayout.LayoutParams) holder.dateMelView.getLayoutParams();
            layoutParams.leftMargin = decalage;

            if(positionFlagSuppression==position) {

                final Animation rot = android.view.animation.AnimationUtils
                        .loadAnimation(holder.suppressionButton.getContext(), R.anim.rotate);
                rot.setDuration(0);// pour une rotation directe de la croix i.e. sans effet d'animation, juste une
                                   // rotation.
                rot.setFillAfter(true);
                // Fill-after keeps the cross rotated once the zero-length animation ends, so a
                // flagged row keeps its look when scrolled back into view.
                holder.suppressionButton.startAnimation(rot);

                holder.confSuppressionButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.confSuppressionButton.setVisibility(View.GONE);
            }
        }
        else {
            holder.suppressionButton.setVisibility(View.GONE);
            holder.confSuppressionButton.setVisibility(View.GONE);
            holder.previewChevron.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titreView.getLayoutParams();
            layoutParams.leftMargin = defautMargin;
            layoutParams = (RelativeLayout.LayoutParams) holder.dateMelView.getLayoutParams();
            layoutParams.leftMargin = defautMargin;
        }

        return view;
    }

    @Override
    public void setListeItems(final Item[] listeItems) {
        // The stored flag position refers to the old list, so it is reset before the new items
        // arrive. The null view resets only the index, with no animation.
        clearDeletionFlag(null);
        super.setListeItems(listeItems);
    }

    public boolean isModeSuppression() {
        return modeSuppression;
    }

    /**
     * Affiche ou cache l'icone de suppression dans le coin du conteneur d'article
     *
     * @param modeSuppression
     */
    public void setModeSuppression(final boolean modeSuppression) {
        // Does nothing when the mode is unchanged, avoiding a needless refresh of the list.
        if(modeSuppression!=this.modeSuppression) {
            this.modeSuppression = modeSuppression;

            // Si arret de la suppression
            if (!modeSuppression) {
                // Leaving delete mode drops the flag. No view is passed because the refresh below
                // rebinds every row anyway.
                clearDeletionFlag(null);
            }

            // Rebinding lets getView show or hide the crosses and move the text margins for every
            // visible row.
            notifyDataSetChanged();
        }
    }

    /**
     * Permet de flaguer un item pour suppression. Lance l'animation de la croix pour afficher au bouton de
     * confirmation. L'action effectué sur la ligne précedement flagué, si besoin, est l'équivalent d'un
     * clearDeletionFlag()
     *
     * @param itemPosition
     * @param nextSuppressionButton
     * @param _previousSuppressionButton
     */
    public void flagItemForDeletion(final int itemPosition, final View nextSuppressionButton,final View _previousSuppressionButton) {

        // Flagging outside delete mode throws an unchecked exception.
        if(!isModeSuppression()) {
            throw new RuntimeException("On ne peut pas flaguer d'items tant que l'on n'est pas en mode suppression");
        }

        // Suppression du flag sur l'éventuel item précédement flagé
        if(positionFlagSuppression!=NO_ITEM_FLAGED &&  _previousSuppressionButton!=null) {
            ViewHolder holder = (ViewHolder) _previousSuppressionButton.getTag();
            if(holder!=null) {
                holder.confSuppressionButton.setVisibility(View.GONE);

                final Animation rot = android.view.animation.AnimationUtils
                        .loadAnimation(holder.suppressionButton.getContext(), R.anim.unrotate);
                rot.setFillAfter(true);
                holder.suppressionButton.startAnimation(rot);
            }
        }

        // Recorded before animating the new row, so that a rebind from getView shows the same
        // flagged row.
        this.positionFlagSuppression = itemPosition;

        // Mise en place du bouton et de l'animation sur le nouvel item
        if(nextSuppressionButton!=null) {
            // The view must carry the row's ViewHolder as its tag. Without one, the position is
            // still recorded but nothing is animated.
            ViewHolder holder = (ViewHolder) nextSuppressionButton.getTag();
            if(holder!=null) {
                if(nextSuppressionButton!=null) {
                    holder.confSuppressionButton.setVisibility(View.VISIBLE);

                    final Animation rot = android.view.animation.AnimationUtils
                            .loadAnimation(holder.suppressionButton.getContext(), R.anim.rotate);
                    rot.setFillAfter(true);
                    holder.suppressionButton.startAnimation(rot);
                }
            }
        }
    }

    /**
     * Supprime la mise de l'item flagué pour suppression
     */
    public void clearDeletionFlag(final View _previousSuppressionButton) {

        // Same reversal as in flagItemForDeletion. With a null view only the index is cleared.
        if(positionFlagSuppression!=NO_ITEM_FLAGED &&  _previousSuppressionButton!=null) {
            ViewHolder holder = (ViewHolder) _previousSuppressionButton.getTag();
            if(holder!=null) {
                holder.confSuppressionButton.setVisibility(View.GONE);

                final Animation rot = android.view.animation.AnimationUtils
                        .loadAnimation(holder.suppressionButton.getContext(), R.anim.unrotate);
                rot.setFillAfter(true);
                holder.suppressionButton.startAnimation(rot);
            }
        }

        // Always reset, even when no view was given or nothing was flagged.
        this.positionFlagSuppression = NO_ITEM_FLAGED;
    }

    public int getPositionDeletionFlag() {
        return positionFlagSuppression;
    }

    /**
     * Retourne la position à l'aide de l'objet retourné par le OnItemClickListener du bouton supprimer
     *
     * @return
     */
    public int getPositionFromSuppressionButton(final View suppressionButton) {
        // The button's parent must be the row view tagged with a ViewHolder. The result is the
        // position recorded at that row's last bind.
        return ((ViewHolder)((View)suppressionButton.getParent()).getTag()).position;
    }

    /**
     * Classe Holder utilisée pour assigner un tag au convertView (un item de la liste de l'Adapter)
     */
    private static class ViewHolder {

        ImageView imageView;

        TextView nbPhotosView;

        TextView titreView;

        TextView dateMelView;

        ImageView previewChevron;

        ImageView suppressionButton;

        Button confSuppressionButton;

        URI uriImage;

        int position;

        @Override
        public boolean equals(Object other) {
            // Two holders are equal only when they reference the same URI instance, not merely
            // equal URIs.
            return ((other instanceof ViewHolder) ? (uriImage==((ViewHolder)other).uriImage) : false);
        }

        @Override
        public String toString() {
            return super.toString() + " " + position;
        }
    }
}
