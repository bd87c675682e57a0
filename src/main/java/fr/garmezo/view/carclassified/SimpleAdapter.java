package fr.garmezo.view.carclassified;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import fr.garmezo.objects.carclassified.CarClassifiedContext;

import java.util.List;

/**
 * Adapter whose items are already built views; each row wraps its item view in a centred
 * LinearLayout.
 */
public class SimpleAdapter extends ArrayAdapter<View> {

	/**
	 * The context passed in the constructor, used to build the item layouts.
	 */
	private CarClassifiedContext context;
	
	public SimpleAdapter(CarClassifiedContext context, int textViewResourceId, List<View> objects) {
		super(context.getContext(), textViewResourceId, objects);
		this.context = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it already wraps this position's view.
        if (convertView == null || ((ViewGroup) convertView).getChildAt(0) != getItem(position)) {
        	// Without an Android context no row is built and null is returned.
        	if (context != null && context.getContext() != null) {
        		LinearLayout linearlayout = new LinearLayout(context.getContext());
        		// AbsListView params because the row sits in a list: full width, height from its
        		// content.
        		linearlayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        		linearlayout.setGravity(Gravity.CENTER);
        		if (!isEmpty() && getCount() >= position && getItem(position)!=null) {
        			// A view has one parent: it leaves the row that wrapped it before.
        			if (getItem(position).getParent() != null)
        				((ViewGroup) getItem(position).getParent()).removeView(getItem(position));
                	linearlayout.addView(getItem(position));
                }
        		convertView = linearlayout;
        	}
        }
        return convertView;
    }
}
