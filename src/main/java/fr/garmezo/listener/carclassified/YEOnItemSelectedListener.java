/*
 * Narrows a second year spinner whenever a new year is chosen in the spinner this listener
 * watches, and tries to keep that second spinner's current choice. When the picked item is a
 * different Year with a positive value, it reads the full year list and cuts it just after the
 * picked year. It then gives the second spinner a new adapter built from the shorter list. It
 * restores the previous choice by its position in the cut list, and falls back to the first entry
 * if that choice is not found.
 */
package fr.garmezo.listener.carclassified;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fr.garmezo.objects.carclassified.Year;

import java.util.List;

public class YEOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private Spinner spinner;
    private Context context;
    /**
     * The last year this listener acted on, seeded by the constructor; choosing the same year
     * again is ignored, so the second spinner is not rebuilt needlessly.
     */
    private Year selecteditem = null;

    public YEOnItemSelectedListener(Spinner yearspinner, Year selecteditem, Context context) {
        super();
        this.spinner = yearspinner;
        this.context = context;
        this.selecteditem = selecteditem;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // REMPLIR LE SPINNEER Y2
        if (!parent.getSelectedItem().equals(selecteditem)
                && parent.getSelectedItem() != null
                && parent.getSelectedItem() instanceof Year
                && ((Year) parent.getSelectedItem()).getValue() > 0
                && spinner.getSelectedItem()  != null) {
            // Read before setAdapter replaces the adapter, since the old choice would be lost
            // afterwards.
            Year spinnercurrentselecteditem = (Year) spinner.getSelectedItem();
            selecteditem = (Year) parent.getItemAtPosition(pos);
            List<Year> finallist = Year.getYearsList();
            int endpos = Year.indexOf(finallist, selecteditem);
            // Keeps the entries up to and including the picked year; for example, a year at index
            // 5 gives subList(0, 6), which is indices 0 to 5, while a negative index leaves the
            // full list in place.
            if (endpos >= 0 && endpos <= finallist.size()) {
                finallist = finallist.subList(0, endpos + 1);
            }
            ArrayAdapter<Year> adapter = new ArrayAdapter<Year>(
                    context,
                    android.R.layout.simple_spinner_item, Year.getMinYearsList(finallist, context));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.forceLayout();
            // Position 0 and "not found" both end on the first entry, so only positions from 1 up
            // are restored explicitly.
            if (Year.indexOf(finallist, spinnercurrentselecteditem) > 0) {
                spinner.setSelection(Year.indexOf(finallist, spinnercurrentselecteditem));
            }
            else {
                spinner.setSelection(0);
            }
        }
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {}

}
