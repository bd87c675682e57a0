/*
 * Builds and updates the results pages of a classifieds search inside the activity's view flipper.
 * createPage pushes an empty results page for one criteria id and wires its sort buttons and its
 * list. refreshPage and updateListView then append the bids of each response, and noBidPage
 * replaces the list with a message. refreshPage and noBidPage act on the flipper's last child, so
 * they reach whatever page is on top. Each method returns without effect when its inputs are
 * missing.
 */
package fr.garmezo.view.carclassified;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.garmezo.CarClassifiedActivity;
import fr.garmezo.R;
import fr.garmezo.advert.OrangeAdvertCallback;
import fr.garmezo.listener.carclassified.DetailsListener;
import fr.garmezo.listener.carclassified.FilterChangeOnClickListener;
import fr.garmezo.memorisees.MemoriseeDOI;
import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.ListePAResponse;
import fr.garmezo.objects.carclassified.ResultsSort;
import fr.garmezo.utils.AWViewFlipper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CCResultsPage {

	/**
	 * Pushes the results page of a search: sort buttons and an empty result list that
	 * refreshPage fills later. Returns without effect if the context, activity, flipper, id or
	 * criteria is missing.
	 */
	public static final void createPage (CarClassifiedContext cccontext, String criteriaid) {
		if (cccontext == null || cccontext.getActivity() == null || cccontext.getActivity().getFlipper() == null || criteriaid == null || cccontext.getCriteria(criteriaid) == null)
			return;
		
		CarClassifiedCriteria criteria = cccontext.getCriteria(criteriaid);
		AWViewFlipper flipper = cccontext.getActivity().getFlipper();
		Context context = cccontext.getContext();
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View mainview = inflater.inflate(R.layout.recherche_results, null);
		
		//Chargement publicite bandeau
		if (cccontext.getOrangeDisplayManager()!=null && cccontext.getActivity()!=null)
			cccontext.getOrangeDisplayManager().getAdvertising(cccontext.getContext(), 4, "EBann", new OrangeAdvertCallback(cccontext.getOrangeDisplayManager(), (RelativeLayout)mainview.findViewById(R.id.recherche_view_advert), cccontext.getActivity().getHandler()),null);

		((TextView) mainview.findViewById(R.id.text_sub_header)).setText(R.string.recherche_title_results);
		
		// addView keeps the earlier pages as children, so after a first search the flipper holds
		// the form and this page, a child count of 2.
		flipper.addView(mainview);
		flipper.slideNextNoRemove();
		
		// In the search tab, the memorise button shows on the results of the form, as
		// CarClassifiedActivity.updateBackView shows it when coming back to them.
		if (cccontext.getActivity() instanceof CarClassifiedActivity) {
			Activity activity = cccontext.getActivity();
			Button memobutton = (Button) activity.findViewById(R.id.recherche_button_memorise);
			Button bookmarkbutton = (Button) activity.findViewById(R.id.recherche_button_favori);
			Button prevbutton = (Button) activity.findViewById(R.id.recherche_button_precedent);
			Button nextbutton = (Button) activity.findViewById(R.id.recherche_button_suivant);
			
			// Only the memorise button can show on a results page; the favourite, previous and
			// next buttons are hidden each time one is pushed.
			bookmarkbutton.setVisibility(View.GONE);
			prevbutton.setVisibility(View.GONE);
			nextbutton.setVisibility(View.GONE);
			
			MemoriseeDOI mem = MemoriseeDOI.getInstance();
			// Shown only when the memorised searches are available, this page sits directly on the
			// first page (2 children) and the criteria is not memorised yet; a page pushed for a
			// sort makes 3 children and hides the button.
			if (mem != null && flipper.getChildCount() == 2 && !mem.contains(criteria)) {
				memobutton.setVisibility(View.VISIBLE);
			} else {
				memobutton.setVisibility(View.GONE);
			}
		}
		
		// Boutons de filtre
		Button yearbutton 	= (Button) mainview.findViewById(R.id.recherche_button_filter_year);
		Button pricebutton = (Button) mainview.findViewById(R.id.recherche_button_filter_price);
		Button kmbutton 	= (Button) mainview.findViewById(R.id.recherche_button_filter_km);
		FilterButtonsDrawer drawer = new FilterButtonsDrawer(yearbutton, pricebutton, kmbutton);

		// Each listener gets the sort it applies and a tag made of the sort name and the context's
		// unique id, e.g. "km" followed by that id.
		kmbutton.setOnClickListener(new FilterChangeOnClickListener(cccontext, criteriaid, "km"+cccontext.getUniqueID(), ResultsSort.KM));
		yearbutton.setOnClickListener(new FilterChangeOnClickListener(cccontext, criteriaid, "year"+cccontext.getUniqueID(), ResultsSort.YEAR));
		pricebutton.setOnClickListener(new FilterChangeOnClickListener(cccontext, criteriaid, "price"+cccontext.getUniqueID(), ResultsSort.PRICE));
		
		// Draws the three buttons from the criteria's current sort and direction, so the active
		// sort's button shows its up or down state.
		drawer.refresh(criteria.getSort(),criteria.increase());
		
		/// Liste des vehicules
		ListView list = (ListView) mainview.findViewById(R.id.recherche_layout_bids);
		ResultsAdapter adapter = new PAResultsAdapter(cccontext, criteriaid, R.string.recherche_title_results, new ArrayList<Bid>());
		list.setAdapter(adapter);
		
		// One DetailsListener serves both selection and click, so a row opens its details either
		// way.
		DetailsListener listener = new DetailsListener(cccontext, (AdapterView) list);
		list.setOnItemSelectedListener(listener);
		list.setOnItemClickListener(listener);
	}
	
	/**
	 * Appends one response's bids to the adapter of the last flipper page and shows the total
	 * count in the title. Returns without effect unless page is at least 1.
	 */
	public static final void refreshPage(CarClassifiedContext cccontext, ListePAResponse response, int page) {
		if (cccontext == null || cccontext.getActivity() == null || cccontext.getActivity().getFlipper() == null || response == null || page <= 0 )
			return;
		
		// Takes the last child, not a page passed in, so each response goes to the page on top at
		// the time it arrives.
		View mainview = getLastPage(cccontext.getActivity().getFlipper());
		
		// French grouping, so 12345 prints as "12 345".
		NumberFormat format = NumberFormat.getInstance(Locale.FRANCE);
		format.setGroupingUsed(true);
		
		TextView titleview = (TextView) mainview.findViewById(R.id.text_sub_header);
		ListView listview = (ListView) mainview.findViewById(R.id.recherche_layout_bids);
		// The last page may no longer be a results page, e.g. a details page opened while a page
		// of results was loading.
		if (titleview == null || listview == null)
			return;
		
		// Uses the response's total rather than the rows loaded: with 20 rows shown out of 42, the
		// title reads the results text followed by " (42)".
		titleview.setText(mainview.getContext().getResources().getString(R.string.recherche_title_results) + " (" + format.format(response.getNBAnnonces()) + ")");
		
		List<Bid> annonces = response.getAnnonces();
		// Bids are appended after those of earlier responses, so the pages of one search build up
		// in one list; a null bid list still updates the title above.
		if (listview.getAdapter() instanceof ResultsAdapter && annonces != null) {
			ResultsAdapter adapter = (ResultsAdapter) listview.getAdapter();
			
			for (Bid annonce : annonces)
				adapter.add(annonce);
		}
		// Redraws the rows on screen so the new bids show at once.
		listview.invalidateViews();
	}
	
	/**
	 * Shows the message in the list of the last flipper page (a results or a stock page) in
	 * place of the bids, which can no longer be opened.
	 */
	public static final void noBidPage(CarClassifiedContext cccontext, int resourceid) {
		if (cccontext == null || cccontext.getActivity() == null || cccontext.getActivity().getFlipper() == null)
			return;
		
		ListView listview = (ListView) getLastPage(cccontext.getActivity().getFlipper()).findViewById(R.id.recherche_layout_bids);
		if (listview == null)
			return;
		
		TextView message = new TextView(cccontext.getContext());
		message.setText(resourceid);
		List<View> views = new ArrayList<View>();
		views.add(message);
		
		// The listeners are dropped before the adapter changes, so a tap on the message row never
		// opens a details page.
		listview.setOnItemClickListener(null);
		listview.setOnItemSelectedListener(null);
		// The message view becomes the list's only row.
		listview.setAdapter(new SimpleAdapter(cccontext, android.R.layout.simple_list_item_1, views));
	}
	
	/**
	 * Appends the bids of a page loaded in the background to the list. The list may already be
	 * gone (null).
	 */
	public static final void updateListView(AdapterView<ArrayAdapter<Bid>> listview, ListePAResponse response) {
		// Unlike refreshPage, this works on the list it is given, so it reaches that list even
		// after other pages are pushed; the title is left as it is.
		if (listview == null || listview.getAdapter() == null || response == null || response.getAnnonces() == null)
			return;
		
		for (Bid annonce : response.getAnnonces())
			listview.getAdapter().add(annonce);
	}
	
	/**
	 * The page shown last in the flipper; with no children, the flipper itself.
	 */
	private static View getLastPage(AWViewFlipper flipper) {
		// Falls back to the flipper itself, so a caller's findViewById on an empty flipper finds
		// none of the page's views and the null checks return early.
		View mainview = flipper;
		if (flipper.getChildCount() > 0 && flipper.getChildAt(flipper.getChildCount()-1) != null)
			mainview = flipper.getChildAt(flipper.getChildCount()-1);
		return mainview;
	}
}
