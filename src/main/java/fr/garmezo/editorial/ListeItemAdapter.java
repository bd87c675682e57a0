/*
 * Adapts an array of Item previews to list rows showing a thumbnail, a photo-count badge, a title
 * and a formatted publication date. Thumbnail loading is left to the host activity's
 * manageDisplayingImage. The Item is set as the thumbnail's tag, so getImageViewWithTag can find
 * the row again later. The array is replaced with setListeItems or shrunk with removeItem, and
 * both refresh the list.
 */
package fr.garmezo.editorial;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fr.garmezo.R;
import fr.garmezo.objects.editorial.Item;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Calendar;
import java.util.Formatter;

/**
 * T must be both an Activity and an IEditorial, so getView can call manageDisplayingImage without
 * a cast.
 */
public class ListeItemAdapter<T extends Activity & IEditorial> extends BaseAdapter
{
	public static final String TAG = ListeItemAdapter.class.getSimpleName();
	/**
	 * Day/month/four-digit year, then 24-hour hour:minute, each field except the year zero-padded
	 * to two digits.
	 */
	private static final String sFormatMel = "%1$td/%1$tm/%1$tY %1$tH:%1$tM";
	
	protected final WeakReference<T> activityRef;
	private Item[] listeItems;
	private final StringBuilder strBuilderMEL;
	private final Formatter dateMelFormatter;

	public ListeItemAdapter(T context)
	{
		this(context, null);
	}

	public ListeItemAdapter(T activity, Item[] listeArticles)
	{
		this.activityRef = new WeakReference<T>(activity);
		this.listeItems = listeArticles;
		// The formatter writes into this builder; 16 is the initial capacity, matching the 16
		// characters of a formatted date (10 for the date, 1 space, 5 for the time).
		this.strBuilderMEL = new StringBuilder(16);
		this.dateMelFormatter = new Formatter(strBuilderMEL);
	}

	@Override
	public int getCount()
	{
		return (this.listeItems == null) ? 0 : this.listeItems.length;
	}

	@Override
	public Object getItem(int position)
	{
		return (this.listeItems == null) ? null : this.listeItems[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		T activity = activityRef.get();
		// When the activity is gone the row is not bound, and convertView is returned as received.
		if(activity != null)
		{
			ViewHolder holder;

			// On essaie de réutiliser les objets précedents
			if(convertView != null && convertView.getTag() instanceof ViewHolder)
			{
				holder = (ViewHolder) convertView.getTag();
			}
			else
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.editorial_articles_item, parent, false);

				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.articles_vignette);
				holder.nbPhotosView = (TextView) convertView.findViewById(R.id.articles_pastille);
				holder.titreView = (TextView) convertView.findViewById(R.id.articles_preview_titre);
				holder.dateMelView = (TextView) convertView.findViewById(R.id.articles_preview_datemel);

				convertView.setTag(holder);
			}
			
			Item item = listeItems[position];
			holder.uriImage = item.getUriApercuImagePrincipale();
			// The badge appears only for two or more images. GONE is set explicitly because a
			// recycled row may still show it.
			if(item.getNbImages() > 1)
			{
				holder.nbPhotosView.setVisibility(View.VISIBLE);
				holder.nbPhotosView.setText(String.valueOf(item.getNbImages()));
			}
			else
			{
				holder.nbPhotosView.setVisibility(View.GONE);
			}
			holder.titreView.setText(item.getTitre());
			holder.dateMelView.setText(getFormatedDate(item.getDateMiseEnLigne()));


			// This Item tag is what getImageViewWithTag compares against when a thumbnail must be
			// updated.
			holder.imageView.setTag(item);
			activity.manageDisplayingImage(holder.imageView, holder.uriImage, item);
			
		}
		return convertView;
	}
	
	public void setListeItems(Item[] listeItems)
	{
		this.listeItems = listeItems;
		notifyDataSetChanged();
	}
	
	public Item removeItem(int position)
	{
		// Example: removing position 1 from [a,b,c] first copies 1 element (a). It then copies
		// items.length - position = 2 - 1 = 1 element (c) from index 2, giving [a,c].
		Item[] items = new Item[this.listeItems.length - 1]; 
		Item res = this.listeItems[position];
		System.arraycopy(this.listeItems, 0, items, 0, position);
		System.arraycopy(this.listeItems, position + 1, items, position, items.length - position);
		setListeItems(items);
		return res;
	}
	

	/**
	 * Only rows currently attached to the ListView are scanned. Matching is by identity first,
	 * then equals, so a row rebound to another item no longer matches and null is returned.
	 */
	public ImageView getImageViewWithTag(ListView listView, Object tag)
	{
		if(listView != null)
		{
			int nbListChild = listView.getChildCount();
			View itemView; 
			ImageView vignette; 
			
			for(int i=0; i<nbListChild; i++)
			{
				itemView = listView.getChildAt(i);
				vignette = (ImageView) itemView.findViewById(R.id.articles_vignette);
				if(vignette != null)
				{
					Object imageViewTag = vignette.getTag();
					if(imageViewTag == tag || (imageViewTag != null && imageViewTag.equals(tag)))
					{
						return vignette;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Synchronized because the builder and formatter are shared by the whole adapter; the builder
	 * is emptied first so that each result holds only one date.
	 */
	protected synchronized String getFormatedDate(Calendar calendar)
	{
		this.strBuilderMEL.setLength(0);
		this.dateMelFormatter.format(sFormatMel, calendar);
		return this.strBuilderMEL.toString();
	}

	private static class ViewHolder
	{
		URI uriImage;
		ImageView imageView;
		TextView nbPhotosView, titreView, dateMelView;
		
		@Override
		public boolean equals(Object o)
		{
			if(o instanceof ViewHolder)
			{
				URI otherUriImage = ((ViewHolder) o).uriImage;
				// Holders are equal when their URIs are the same reference or equal by URI.equals;
				// a null URI equals only another null.
				return (this.uriImage == otherUriImage) ? true : (this.uriImage == null ? false : this.uriImage.equals(((ViewHolder)o).uriImage));
			}
			else
			{
				return false;
			}
		}
	}
}
