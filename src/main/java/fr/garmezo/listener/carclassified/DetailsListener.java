/*
 * Opens a listing's details by running a DetailsIOTask inside a GenericAsyncTask. The id comes
 * either from the clicked list item or from a fixed id bound to a plain view. Chained constructors
 * set the list, id, position and two flags that pass straight to the task; enablestockpro defaults
 * to true and slideremove to false. The selection callbacks do nothing.
 */
package fr.garmezo.listener.carclassified;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.task.GenericAsyncTask;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.task.carclassified.DetailsIOTask;

import java.lang.ref.WeakReference;

/**********************
 * Listener permettant d'afficher le detail du sous-element implémentant OnItemSelectedListener et OnItemClickListener
 **********************/

public class DetailsListener implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	private CarClassifiedContext context = null;
	private AdapterView<ArrayAdapter<Bid>> listview = null;
	/**
	 * Read only by onClick; a value of 0 or less means no listing is bound, and the click is
	 * ignored.
	 */
	private int bidid = 0;
	/**
	 * Sent to the task on plain clicks, while list clicks send the clicked position instead.
	 */
	private int position = 0;
	private boolean enablestockpro = true;
	private boolean slideremove = false;

	public DetailsListener(CarClassifiedContext context, AdapterView<ArrayAdapter<Bid>> listview) {
		super();
		this.context = context;
		this.listview = listview;
	}

	public DetailsListener(CarClassifiedContext context, AdapterView<ArrayAdapter<Bid>> listview, boolean enablestockpro) {
		this(context, listview);
		this.enablestockpro = enablestockpro;
	}

	public DetailsListener(CarClassifiedContext context, int bidid) {
		// Leaves listview null, so onItemClick ignores clicks for listeners built this way and
		// only onClick can start a task.
		this(context, (AdapterView<ArrayAdapter<Bid>>) null);
		this.bidid = bidid;
	}

	public DetailsListener(CarClassifiedContext context, int bidid, boolean enablestockpro) {
		this(context, bidid);
		this.enablestockpro = enablestockpro;
	}

	public DetailsListener(CarClassifiedContext context, AdapterView<ArrayAdapter<Bid>> listview, int bidid, int position,
			boolean enablestockpro) {
		this(context, bidid, enablestockpro);
		this.listview = listview;
		this.position = position;
	}

	public DetailsListener(CarClassifiedContext context, AdapterView<ArrayAdapter<Bid>> listview, int bidid, int position,
			boolean enablestockpro, boolean slideremove) {
		this(context, listview, bidid, position, enablestockpro);
		this.slideremove = slideremove;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		// The item is read from the stored listview's adapter, not from parent, so both must show
		// the same list.
		if (context != null && context.getContext() != null && listview != null && listview.getAdapter() != null
				&& ! listview.getAdapter().isEmpty() && listview.getAdapter().getItem(position) != null) {

			int bidid = listview.getAdapter().getItem(position).getID();

			// Unlike onClick, no analytics page view is recorded for list clicks.
			execute(bidid, position);
		}

	}

	@Override
	public void onClick(View v) {
		if (context != null && context.getContext() != null && bidid > 0) {
			execute(bidid, position);

			GoogleAnalyticsTracker.getInstance().trackPageView("/DetailsAnnonce");
		}
	}

	public void execute(int bidid, int position) {
		DetailsIOTask task = new DetailsIOTask(context, bidid, listview, position, enablestockpro, slideremove);
		// execute is public and dereferences context, so it needs a non-null context. The Android
		// context goes through a WeakReference, so the task does not by itself keep it reachable.
		new GenericAsyncTask(new WeakReference<>(context.getContext())).execute(new IObjectTask[] { task });
	}
}
