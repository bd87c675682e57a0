/*
 * Base list adapter for bid rows. It builds each row once, caches it by position, and asks
 * subclasses for more results when the last loaded row is shown. getView fills a row from the bid
 * and reads the total result count from the shared criteria. When the last row is drawn while
 * fewer rows than that total are loaded, it calls downloadMoreResults once per criteria page
 * number. Subclasses only supply downloadMoreResults.
 */
package fr.garmezo.view.carclassified;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.garmezo.R;
import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.utils.ASyncImage;
import fr.garmezo.utils.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ResultsAdapter extends ArrayAdapter<Bid> {
	/**
	 * Rows are cached by position through soft references, so a collected row is rebuilt the next
	 * time it is shown; convertView is not reused for bid rows.
	 */
	private Map<Integer, SoftReference<View>> views = new HashMap<Integer, SoftReference<View>>();
	private String criteriaid;
	private CarClassifiedContext smallactivity;
	
	/**
	 * Total results of the criteria, read each time a row is inflated. It stays 0 until the first
	 * inflation, so cached rows cannot trigger a download before then.
	 */
	private int bidstotal = 0;
	
	/**
	 * The criteria's page number when the next page was last asked for. Until a response moves it
	 * on, showing the last row again asks for nothing more.
	 */
	private int requestedpage = -1;
	
	public ResultsAdapter(CarClassifiedContext context, String criteriaid, int textViewResourceId, List<Bid> objects) {
		super(context.getContext(), textViewResourceId, objects);
		this.criteriaid = criteriaid;
		this.smallactivity = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mainview;
		
		if (views != null && views.get(position) != null && views.get(position).get() != null) {
			// Even a cached row can ask for more when it is the last one. For example, 20 rows of
			// 45 with page 1 not yet requested set requestedpage to 1 and download once.
			if (position + 1  >= getCount() && getCount() < bidstotal && smallactivity.getCriteria(criteriaid).getPageNumber() != requestedpage) {
				requestedpage = smallactivity.getCriteria(criteriaid).getPageNumber();
				downloadMoreResults();
			}
			
			mainview = views.get(position).get();
		}
		else if (smallactivity != null && !isEmpty() && getCount() >= position && getItem(position) != null
				&& smallactivity.getCriteria(criteriaid) != null) {
			
			bidstotal = smallactivity.getCriteria(criteriaid).getNumberOfResults();
			
			Bid annonce = getItem(position);
			
			LayoutInflater inflater = (LayoutInflater)smallactivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mainview = inflater.inflate(R.layout.recherche_results_list, null);
			TextView photosnumber = (TextView)mainview.findViewById(R.id.recherche_text_pastille);
			
			//Recuperation d'image
			if (annonce.getPhotoURL()!=null && !annonce.getPhotoURL().equals("") && annonce.getNBPhoto()>0){
				ImageView photo = (ImageView) mainview.findViewById(R.id.recherche_image_photo);
				
				ASyncImage asyncimage = new ASyncImage();
				asyncimage.execute(new ImageLoader(photo, annonce.getPhotoURL(), mainview));
				
				if (annonce.getNBPhoto()>1){
					
					NinePatchDrawable pastilleback = (NinePatchDrawable) smallactivity.getContext().getResources().getDrawable(R.drawable.pastille);
					photosnumber.setTextColor(smallactivity.getContext().getResources().getColor(R.color.white));
					photosnumber.setTextSize(15);
					photosnumber.setText(Integer.toString(annonce.getNBPhoto()));
					photosnumber.setBackgroundDrawable(pastilleback);
					photosnumber.setVisibility(View.VISIBLE);
				}
				else
					photosnumber.setVisibility(View.GONE);
				
			}
			else
				photosnumber.setVisibility(View.GONE); //Cas impossible en theorie
			
			
			TextView title = (TextView) mainview.findViewById(R.id.recherche_text_title);
			TextView dept = (TextView) mainview.findViewById(R.id.recherche_text_dept);
			TextView subtitle = (TextView) mainview.findViewById(R.id.recherche_text_subtitle);
			TextView desc = (TextView) mainview.findViewById(R.id.recherche_text_desc);
			TextView price = (TextView) mainview.findViewById(R.id.recherche_text_price);
			
			
			title.setText(annonce.getTitle());
			dept.setText(annonce.getDepartement());
			subtitle.setText(annonce.getSubTitle());
			desc.setText(annonce.getDescription());
			price.setText(annonce.getPrice());
			
			// Same trigger as for cached rows. requestedpage is recorded before the call, so
			// drawing the last row again under the same page number does nothing.
			if (position + 1  >= getCount() && getCount() < bidstotal && smallactivity.getCriteria(criteriaid).getPageNumber() != requestedpage) {
				requestedpage = smallactivity.getCriteria(criteriaid).getPageNumber();
				downloadMoreResults();
			}
			
			views.put(position, new SoftReference<View>(mainview));
		}
		else {
			// When no row can be built, the recycled view is returned as is.
			mainview = convertView;
		}
		
		return mainview;
	}
	
	public abstract void downloadMoreResults();

	public CarClassifiedContext getSmallActivity() {
		return smallactivity;
	}

	public void setSmallActivity(CarClassifiedContext smallactivity) {
		this.smallactivity = smallactivity;
	}

	public String getCriteriaID() {
		return criteriaid;
	}

	public void setCriteriaID(String criteriaid) {
		this.criteriaid = criteriaid;
	}
	
	
	
}
