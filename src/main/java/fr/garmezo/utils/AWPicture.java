/*
 * Holds one gallery entry (its image URL, an optional title, its position and the gallery total)
 * and builds the view for it. getView inflates the picture layout, puts a spinning placeholder in
 * the image and writes the position label. It then starts an ASyncImage task with one ImageLoader
 * that receives the image view, the URL and the root view, and returns the view without waiting
 * for that task.
 */
package fr.garmezo.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import fr.garmezo.R;

public class AWPicture {
	private String title="";
	private String url = "";

	private int position = 0;
	private int total = 0;

	/**
	 * Delegates first, so url, position and total are set before the title.
	 */
	public AWPicture(String titre, String url, int position,int total ) {
		this(url,position,total);
		this.title = titre;
	}
	public AWPicture(String url, int position,int total ) {
		this.url = url;
		this.position = position;
		this.total = total;
	}
	public View getView(Context context){
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainview = vi.inflate(R.layout.recherche_gallery_picture, null);
		ImageView picture = (ImageView)mainview.findViewById(R.id.gallery_picture);
		picture.setImageResource(R.drawable.spinner_white_48);
		picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);				
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.infinite_rotation);
		picture.startAnimation(anim);
		
		
		TextView titleview = (TextView)mainview.findViewById(R.id.gallery_title);
		// The label uses position and total, never the title; position 3 with total 12 gives "3
		// sur 12".
		titleview.setText(new StringBuilder(String.valueOf(position)).append(" sur ").append(total).toString());
		new ASyncImage().execute(new ImageLoader[]{new ImageLoader(picture,this.getUrl(),mainview)});
		return mainview;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}

}
