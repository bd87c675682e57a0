/*
 * Shows the saved searches, one inflated row per criteria object with its name and its result
 * count. Every row's delete icon gets ConfDeleteListener. The modify flag then decides the rest:
 * in edit mode, tapping a row opens ModifyMemListener and the icon is shown. In browse mode,
 * tapping reruns the search through CarClassifiedResultsListener and a chevron is shown instead.
 */
package fr.garmezo.memorisees;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fr.garmezo.R;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ListMemAdapter extends ArrayAdapter<CarClassifiedCriteria> {
    ListView list;
    CarClassifiedContext cccontext;
    /**
     * Read on every getView call and toggled by ModifyDeleteListener, so the list must redraw
     * before a change shows.
     */
    boolean modify = false;
    Button but;
    
    public ListMemAdapter(Context context, int textViewResourceId, List<CarClassifiedCriteria> objects, ListView list, CarClassifiedContext cccontext, Button but) {
        super(context, textViewResourceId, objects);
        this.list = list;
        this.cccontext = cccontext;
        this.but = but;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returned unchanged, possibly null, when the guard below fails.
        View v = convertView;
        if (this.getContext() != null && !this.isEmpty()
                && this.getCount() >= position 
                && this.getItem(position) != null) {
            LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is never reused, so each row gets
            // fresh listeners.
            v = inflater.inflate(R.layout.mem_item, null);
            CarClassifiedCriteria criteria = this.getItem(position);
            if (criteria != null) {
                if (v != null) {
                    // The icon's listener gets this row's own confirm button, so a confirmation
                    // affects only this row.
                    v.findViewById(R.id.sup).setOnClickListener(new ConfDeleteListener(criteria, list, (ImageView) v.findViewById(R.id.sup), (Button) v.findViewById(R.id.modifier_button_supprimer)));
                    if (modify) {
                        v.setOnClickListener(new ModifyMemListener(criteria, cccontext, list, but));
                        v.findViewById(R.id.sup).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.mem_item_chevron).setVisibility(View.GONE);
                    }
                    else {
                        v.setOnClickListener(new CarClassifiedResultsListener(cccontext, criteria, but));
                        v.findViewById(R.id.sup).setVisibility(View.GONE);
                        v.findViewById(R.id.mem_item_chevron).setVisibility(View.VISIBLE);
                    }
                    ((TextView) v.findViewById(R.id.itemName)).setText(criteria.getSavename());
                    // French grouping puts a space-like separator every three digits, so 12345 is
                    // shown as "12 345 annonce(s)".
                    NumberFormat format = NumberFormat.getInstance(Locale.FRANCE); 
                    format.setGroupingUsed(true);
                    ((TextView) v.findViewById(R.id.itemNbannonces)).setText(format.format(criteria.getNumberOfResults()) + " annonce(s)");
                }
            }
        }
        return v;
    }

}
