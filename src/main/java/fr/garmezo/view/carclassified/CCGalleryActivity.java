/*
 * Full-screen activity that shows, in a gallery, the image URLs passed under the "urls" extra of
 * its launching intent, wrapping each URL with its 1-based position and the total count.
 */
package fr.garmezo.view.carclassified;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;

import fr.garmezo.R;
import fr.garmezo.utils.AWPicture;
import fr.garmezo.utils.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class CCGalleryActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Flags and the no-title feature are set before setContentView, because window features
		// must be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.recherche_gallery);

		final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
		createGallery(urls);
	}

	public void createGallery(final List<String> urls)
	{
		// A missing or empty URL list leaves the gallery without an adapter.
		if (urls != null && urls.size() > 0)
		{
			final List<AWPicture> pictures = new ArrayList<AWPicture>();
			final int size = urls.size();
			// Positions are 1-based: with three URLs the pictures get positions 1, 2 and 3, each
			// with size 3.
			int pos = 1;

			for (final String url : urls)
			{
				final AWPicture picture = new AWPicture(url, pos, size);
				pictures.add(picture);
				pos++;
			}

			Gallery gallery = (Gallery) findViewById(R.id.gallery);

			ImageAdapter imageAdapter = new ImageAdapter(this, pictures);
			gallery.setAdapter(imageAdapter);
		}
	}

}
