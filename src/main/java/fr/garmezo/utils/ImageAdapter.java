/*
 * Adapter that lets a Gallery show a list of AWPicture objects, using the position as the item id.
 */
package fr.garmezo.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.List;

/**
 * Gallery adapter over the pictures of a classified; each picture builds its own view, which
 * fills the gallery.
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<AWPicture> pictures;

	public ImageAdapter(Context context, List<AWPicture> pictures) {
		this.context = context;
		this.pictures = pictures;
	}

	public int getCount() {
		return pictures.size();
	}

	public Object getItem(int position) {
		return pictures.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ignores convertView and asks the picture for a view on every call, then sets Gallery layout
	 * params on it; the list given to the constructor must not be null, because getCount reads its
	 * size.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = pictures.get(position).getView(context);
		view.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		return view;
	}
}
