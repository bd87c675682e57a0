/*
 * Shows the images of one article or one slideshow in a full-screen Gallery, picked by the
 * typeContenu and id intent extras and loaded from the article or slideshow services.
 * GalleryAdapter builds each page and asks manageDisplayingImage for its bitmap. A cache hit is
 * shown at once; otherwise a spinner runs and a download is queued. ImageHandler receives the
 * completion message, finds the page again by its tag and calls manageDisplayingImage once more,
 * so the cache lookup is retried. Tapping a page toggles the position and caption panels, and that
 * state survives recreation through the saved bundle.
 */
package fr.garmezo.editorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import fr.garmezo.R;
import fr.garmezo._321AutoApplication;
import fr.garmezo.objects.editorial.Article;
import fr.garmezo.objects.editorial.Diaporama;
import fr.garmezo.objects.editorial.Image;
import fr.garmezo.objects.editorial.ImageDiaporama;
import fr.garmezo.objects.editorial.ImageGalerie;
import fr.garmezo.objects.editorial.Rubrique;
import fr.garmezo.task.editorial.ArticlesServices;
import fr.garmezo.task.editorial.DiaporamaServices;
import fr.garmezo.utils.BitmapCacheManager;
import fr.garmezo.utils.BitmapDownloadManager;

import java.lang.ref.WeakReference;
import java.net.URI;

public class EditorialGalerieActivity extends Activity
{
	public static final String TAG = EditorialGalerieActivity.class.getSimpleName();

	/**
	 * The only Message.what that ImageHandler acts on; it is passed with every download request so
	 * the completion message can be recognised.
	 */
	public static final int MSG_IMAGE_DOWNLOADED = 0;

	private Gallery galerie;
	private GalleryAdapter adapter;
	private BitmapDownloadManager bitmapDownloadManager;
	private BitmapCacheManager bitmapCacheManager;
	private ImageHandler imageHandler;
	/**
	 * Both are read from intent extras, where -1 means the extra was absent.
	 */
	private int typeContenu, idContenu;
	// Images de l'article où du diaporama dont la galerie est manipulée.
	private Image[] images;
	// Indique l'état de l'affichage des infos sur les images.
	private boolean areInfosDisplayed;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The fullscreen flag and the no-title request are both made before setContentView,
		// because requestWindowFeature must be called before content is set.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Récupération des paramètres de l'intent.
		Intent intent = getIntent();
		this.typeContenu = intent.getIntExtra("typeContenu", -1);
		if(this.typeContenu == -1)
		{
			finish();
		}
		this.idContenu = intent.getIntExtra("id", -1);
		if(this.idContenu == -1)
		{
			Log.e(TAG, "L'identifiant de l'article / diaporama n'a pas été fourni");
			finish();
		}
		
		// Récupération des images (galerie ou diaporama).
		switch(this.typeContenu)
		{
		case Rubrique.TYPE_ARTICLE:
			ArticlesServices articlesServices = ArticlesServices.getInstance();
			// Only an article already held by the services is used; null means it is not loaded,
			// and the activity closes.
			Article article = articlesServices.getArticle(idContenu);
			if(article == null)
			{
				Log.e(TAG, "L'article (id:" + idContenu + ") n'est pas chargé (flux R3)");
				finish();
				return;
			}
			this.images = article.getGalerie();
			// An article with no gallery images has nothing to page through, so the activity
			// finishes.
			if(this.images == null || this.images.length == 0)
			{
				Log.e(TAG, "L'article (id:" + idContenu + ") n'a pas de galerie");
				finish();
			}
			break;

		case Rubrique.TYPE_DIAPORAMA:
			DiaporamaServices diaporamaServices = DiaporamaServices.getInstance();
			Diaporama diaporama = diaporamaServices.getDiaporama(idContenu);
			if(diaporama == null)
			{
				Log.e(TAG, "Le diaporama (id:" + idContenu + ") n'est pas chargé (flux R6)");
				finish();
				return;
			}
			this.images = diaporama.getDiaporama();
			if(this.images == null || this.images.length == 0)
			{
				Log.e(TAG, "Le diaporama (id:" + idContenu + ") n'a pas de galerie");
				finish();
			}
			break;

		default:
			Log.e(TAG, "Cas non prevu");
			finish();
			break;
		}
		
		// Restores the panel state after recreation, such as a rotation; a fresh start shows the
		// panels.
		if(savedInstanceState != null)
		{
			this.areInfosDisplayed = savedInstanceState.getBoolean("areInfosDisplayed");
		}
		else
		{
			this.areInfosDisplayed = true;
		}

		// Created on the UI thread, so the handler uses the main looper and handleMessage may
		// touch views.
		this.imageHandler = new ImageHandler();
		this.bitmapDownloadManager = _321AutoApplication.getApplication().getBitmapDownloadManager();
		this.bitmapCacheManager = _321AutoApplication.getApplication().getBitmapCacheManager();
		
		setContentView(R.layout.editorial_galerie2);
		galerie = (Gallery) findViewById(R.id.editorial_galerie);
		adapter = new GalleryAdapter(this, images);
		galerie.setAdapter(adapter);
		
		/* On affiche ou supprime l'affichage du numero de l'image superpose a la photo ( + d'autres infos) */
		galerie.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// A tap anywhere toggles the panels; the position and id of the tapped page are
			// ignored.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switchDisplayInfo();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("areInfosDisplayed", this.areInfosDisplayed);
	}
	
	public boolean areInfosDisplayed()
	{
		return this.areInfosDisplayed;
	}

	// Affiche les infos des images ou les cache.
	private void switchDisplayInfo()
	{
		if(areInfosDisplayed)
		{
			hideInfos();
		}
		else
		{
			displayInfos();
		}
	}

	// Cache les infos des images    
	private void hideInfos()
	{
		GalleryAdapter.ViewHolder holder;
		View panelHaut, panelBas;
		// Only pages currently attached to the Gallery are changed here; pages built later read
		// areInfosDisplayed in getView and so follow the new state.
		int nbElement = galerie.getChildCount();
		for(int i = 0; i < nbElement; i++)
		{
			View view = galerie.getChildAt(i);
			Object tago = view.getTag();
			if(tago instanceof GalleryAdapter.ViewHolder)
			{
				holder = (GalleryAdapter.ViewHolder) tago;
				panelHaut = holder.positionView;
				panelHaut.setVisibility(View.GONE);
				// The caption sits inside a bottom panel, and hiding its parent hides the whole
				// panel rather than just the text.
				panelBas = (View) holder.legendeView.getParent();
				panelBas.setVisibility(View.GONE);
			}
		}
		// The flag is what getView consults for pages bound after this call, so they come up
		// hidden as well.
		areInfosDisplayed = false;
	}

	// Affiche les infos des images
	private void displayInfos()
	{
		GalleryAdapter.ViewHolder holder;
		View panelHaut, panelBas;
		int nbElement = galerie.getChildCount();
		for(int i = 0; i < nbElement; i++)
		{
			View view = galerie.getChildAt(i);
			Object tago = view.getTag();
			if(tago instanceof GalleryAdapter.ViewHolder)
			{
				holder = (GalleryAdapter.ViewHolder) tago;
				panelHaut = holder.positionView;
				panelHaut.setVisibility(View.VISIBLE);
				panelBas = (View) holder.legendeView.getParent();
				panelBas.setVisibility(View.VISIBLE);
			}
		}
		// Pages bound after this call read the flag in getView and come up with their panels
		// visible.
		areInfosDisplayed = true;
	}

	
	/**
	 * Doit être appelée uniquement par le UI Thread.
	 * 
	 * Met en place l'animation par défaut, puis prépare l'affichage de la nouvelle image
	 * 
	 * @param imageView L'ImageView <<cible>>.
	 * @param uri L'URI de la nouvelle image à afficher dans l'ImageView.
	 * @param tag L'élement utilisé pour retrouver l'ImageView avec un findViewWithTag.
	 */
	public void manageDisplayingImage(final ImageView imageView, final java.net.URI uri, final Object tag)
	{
		assert(imageView != null);
		// A null URI and a URI the cache marks bad both clear the drawable, so a recycled view
		// never keeps the previous page's picture.
		if(uri == null)
		{
			imageView.setImageDrawable(null);
		}
		else
		{
			boolean isUriBad = this.bitmapCacheManager.isUriBad(uri);
			if(isUriBad)
			{
				imageView.setImageDrawable(null);
			}
			else
			{
				Bitmap bitmap = this.bitmapCacheManager.getCachedBitmap(uri);
				if(bitmap == null)
				{
					// Cache miss: a rotating spinner placeholder is shown while the download is
					// queued.
					Animation anim = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.infinite_rotation);
					imageView.setImageResource(R.drawable.spinner_white_48);
					imageView.startAnimation(anim);

					// The tag travels with the request and comes back in the ImageDataHolder,
					// which lets ImageHandler find the ImageView still showing this image.
					this.bitmapDownloadManager.stackToDownloadAndNotify(uri, DisplayMetrics.DENSITY_DEFAULT, imageHandler, MSG_IMAGE_DOWNLOADED, tag);
				}
				else
				{
					// Cache hit: stops any spinner left from an earlier miss on this view, then
					// shows the bitmap scaled to fit.
					imageView.clearAnimation();
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	private class ImageHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Other message codes are ignored. arg1 holds a download status that is read but not
			// used, so the display is retried either way.
			if(msg.what == MSG_IMAGE_DOWNLOADED)
			{
				int downloadStatus = msg.arg1;
				BitmapDownloadManager.ImageDataHolder dataHolder = (BitmapDownloadManager.ImageDataHolder) msg.obj;
				URI uri = dataHolder.getUri();
				Object tag = dataHolder.getTag();

				// findViewWithTag looks for the Image set as tag in getView. If the page was
				// scrolled away or rebound to another image, nothing is found and the message is
				// dropped.
				View view = adapter.getImageViewWithTag(tag);
				if(view instanceof ImageView)
				{
					ImageView imageView = (ImageView) view;
					manageDisplayingImage(imageView, uri, tag);
				}
			}
		}

	}

	private class GalleryAdapter extends BaseAdapter
	{
		private final WeakReference<EditorialGalerieActivity> activityRef;
		private Image[] images;
		/**
		 * Emptied and reused on each getTextePosition call instead of allocating a new buffer per
		 * page.
		 */
		private final StringBuffer strBuffer;

		public GalleryAdapter(EditorialGalerieActivity context, Image[] images)
		{
			this.activityRef = new WeakReference<EditorialGalerieActivity>(context);
			this.images = images;
			this.strBuffer = new StringBuffer();
		}

		@Override
		public int getCount()
		{
			return (this.images == null) ? 0 : this.images.length;
		}

		@Override
		public Object getItem(int position)
		{
			return (this.images == null) ? null : this.images[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			EditorialGalerieActivity activity = activityRef.get();
			if(activity == null)
			{
				return null;
			}
			else
			{
				ViewHolder holder;

				// A recycled view is reused only when its tag is this adapter's ViewHolder;
				// otherwise a new page is inflated.
				if(convertView != null && convertView.getTag() instanceof ViewHolder)
				{
					holder = (ViewHolder) convertView.getTag();
				}
				else
				{
					convertView = activity.getLayoutInflater().inflate(R.layout.editorial_galerie2_item, parent, false);

					holder = new ViewHolder();
					holder.imageView = (ImageView) convertView.findViewById(R.id.editorial_galerie_image);
					holder.positionView = (TextView) convertView.findViewById(R.id.editorial_galerie_position);
					holder.legendeView = (TextView) convertView.findViewById(R.id.editorial_galerie_legende);

					convertView.setTag(holder);
				}

				Image image = this.images[position];
				holder.uriImage = image.getUri();

				// The Image itself becomes the ImageView tag, and it is this object that
				// ImageHandler later searches for.
				holder.imageView.setTag(image);
				activity.manageDisplayingImage(holder.imageView, holder.uriImage, image);
				
				holder.legendeView.setText(getLegende(position));
				holder.positionView.setText(getTextePosition(position));
				// Visibility is set both ways on every bind, because a recycled page may carry the
				// opposite state.
				if(!activity.areInfosDisplayed())
				{
					holder.positionView.setVisibility(View.GONE);
					((View) holder.legendeView.getParent()).setVisibility(View.GONE);
				}
				else
				{
					holder.positionView.setVisibility(View.VISIBLE);
					((View) holder.legendeView.getParent()).setVisibility(View.VISIBLE);
				}
				
				return convertView;
			}
		}

		/**
		 * Positions are zero-based, so position 0 of 12 images gives "1 sur 12".
		 */
		public String getTextePosition(int position)
		{
			strBuffer.setLength(0);
			strBuffer.append(String.valueOf(position + 1));
			strBuffer.append(" sur ");
			strBuffer.append(this.images.length);
			return strBuffer.toString();
		}

		private String getLegende(int pos)
		{
			String legende = null;
			Image image = this.images[pos];
			// The caption source depends on the image subtype: an ImageGalerie gives its legend
			// and an ImageDiaporama its comment. Any other subtype gives an empty string, and a
			// null slot gives null.
			if(image == null)
			{
				legende = null;
			}
			else if(image instanceof ImageGalerie)
			{
				legende = ((ImageGalerie) image).getLegende();
			}
			else if(image instanceof ImageDiaporama)
			{
				legende = ((ImageDiaporama) image).getCommentaire();
			}
			else
			{
				legende = "";
			}
			return legende;
		}

		public ImageView getImageViewWithTag(Object tag)
		{
			return (ImageView) galerie.findViewWithTag(tag);
		}

		private class ViewHolder
		{
			public TextView positionView;
			public TextView legendeView;
			public ImageView imageView;
			public URI uriImage;

			@Override
			public boolean equals(Object o)
			{
				if(o instanceof ViewHolder)
				{
					URI otherUriImage = ((ViewHolder) o).uriImage;
					return this.uriImage == otherUriImage;
				}
				else
				{
					return false;
				}
			}
		}

	}

}
