package fr.garmezo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import fr.garmezo.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads an image into the cache under a name derived from its URL, then shows it or the
 * default logo. Views are held by soft reference so they can still be collected.
 */
public class ImageLoader {

	private File pic;
	private SoftReference<View> parent;
	private File cacheDir = null;
	private String fileName;
	private SoftReference<ImageView> imageview = null;
	private String urlString;
	
	public ImageLoader(ImageView iv, String urlString, View parent) {
		this.parent = new SoftReference<View>(parent);
		imageview = new SoftReference<ImageView>(iv);
		this.urlString = urlString;
		this.cacheDir = parent.getContext().getApplicationContext().getCacheDir();
		// Null when the URL has no dot past its first three characters. download() then does
		// nothing and run() shows the logo.
		this.fileName =  FileUtils.getFileNameFromURL(urlString);
	}

	/**
	 * Download first so run() finds the cached file.
	 */
	public void add() {
		download();
		run();
	}
	
	public void download() {
		if (urlString != null && urlString.length() > 0 && fileName!=null) {
			try {
				pic = new File(cacheDir, fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A cached file under 100 bytes counts as invalid and is fetched again.
			if (pic == null || !pic.exists() || pic.length() < 100) {
				try {

					ThreadSafeHttpClient client = ThreadSafeHttpClient.getInstanceClient();
	
					HttpGet get = new HttpGet(urlString);

					//ajout du nom de l'appli dans le UserAgent
					get.setHeader("User-Agent", client.getUserAgent());
					
					// effectue la requete
					HttpResponse response = client.execute(get);
					StatusLine status = response.getStatusLine();

					// si erreur
					if (status == null || status.getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
						// An existing small file is left in place here.
						get.abort();
						return;
					}

					// Get hold of the response entity (-> the data):
					InputStream in = response.getEntity().getContent();
					if (in == null) {
						return;
					}

					// recupere en bufferise le contenu
					BufferedInputStream bis = new BufferedInputStream(in, 1024);

					// The file is closed before the input streams, and the input streams close even
					// if the file can't be created or copying fails.
					try {
						// enregistre le contenu en fichier
						FileOutputStream fos = new FileOutputStream(pic);
						try {
							byte[] buffer = new byte[1024];
							int nbLecture;

							while ((nbLecture = bis.read(buffer)) != -1) {
								fos.write(buffer, 0, nbLecture);
							}
						} finally {
							fos.close();
						}
					} finally {
						bis.close();
						if(in!=null) {
							in.close();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A partial file is removed so it isn't taken for a cached image later. A null
					// pic makes run() show the logo.
					if (pic != null && pic.exists()) {
						pic.delete();
						pic=null;
					}
				}
			}
		}
	}

	public void run() {
		try {
			if (!(this.imageview == null || this.imageview.get() == null)) {
				ImageView imageview = this.imageview.get();
				imageview.clearAnimation();
				// Files above 10 bytes are tried, a lower bar than the 100 used in download().
				if(pic!=null && pic.exists() && pic.length()>10){
					Bitmap bm = decodeFile(pic);
					if(bm!=null){
						imageview.setImageBitmap(bm);
						imageview.setScaleType(ImageView.ScaleType.FIT_XY); 
						imageview.setAdjustViewBounds(true);
					} else{
						// An undecodable file falls back to the logo, centred rather than
						// stretched.
						imageview.setImageResource(R.drawable.logo321nb);
						imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE); 	
					}
				} else {
					imageview.setImageResource(R.drawable.logo321nb);
					imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE); 
				}				
				imageview.forceLayout();
				// The parent is redrawn and remeasured so it adapts to the new image size.
				if (!(parent == null || parent.get() == null)) {
					parent.get().postInvalidate();
					parent.get().requestLayout();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decode et éventuellement redimensionne l'image download
	 * @param f
	 * @return la bitmap pour l'image view
	 */
	private Bitmap decodeFile(File f) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half width and height, a quarter of the pixels: 800x600 becomes 400x300.
		// Equal densities mean no further scaling.
		options.inSampleSize= 2;
		options.inScaled = true;
		options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
		options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		// Stays null when decoding fails or memory runs out, which run() turns into the logo.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),options);			
		} catch(OutOfMemoryError e) {
			//TODO : gérer l'image memory : peut être avec des images moins définies, via des immediateScopeRef...
		}
		return bitmap;
	}
}
