/*
 * Builds and fills the stock page that lists one vendor's vehicles. createPage pushes an empty
 * page onto the activity's flipper, with a vendor header and its toggle, call and mail buttons,
 * three sort buttons, and a list backed by a StocksResultsAdapter with no rows yet. refreshPage
 * later takes the flipper's last child as that page, writes the total count into its title and
 * appends the response's bids to the list's adapter. Both return without effect when required
 * inputs are missing.
 */
package fr.garmezo.view.carclassified;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.garmezo.CarClassifiedActivity;
import fr.garmezo.R;
import fr.garmezo.advert.OrangeAdvertCallback;
import fr.garmezo.listener.carclassified.DetailsListener;
import fr.garmezo.listener.carclassified.PhoneCallOnClickListener;
import fr.garmezo.listener.carclassified.SendMailOnClickListener;
import fr.garmezo.listener.carclassified.StockFilterChangeOnClickListener;
import fr.garmezo.listener.carclassified.ToggleOnClickListener;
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

public class CCStocksPage {

	
	/**
	 * Returns early unless the context, its activity and flipper, the criteria ID and the matching
	 * criteria all exist, so later calls on criteria need no null checks.
	 */
	public static final void createPage (CarClassifiedContext cccontext, String criteriaid) {
		if (cccontext == null || cccontext.getActivity() == null || cccontext.getActivity().getFlipper() == null || criteriaid == null || cccontext.getCriteria(criteriaid) == null)
			return;
		
		// The save, bookmark, previous and next buttons belong to the activity, not to this page,
		// and are hidden only for a CarClassifiedActivity.
		if (cccontext.getActivity() instanceof CarClassifiedActivity) {
			Activity activity = cccontext.getActivity();
			Button memobutton = (Button) activity.findViewById(R.id.recherche_button_memorise);
			Button bookmarkbutton = (Button) activity.findViewById(R.id.recherche_button_favori);
			Button prevbutton = (Button) activity.findViewById(R.id.recherche_button_precedent);
			Button nextbutton = (Button) activity.findViewById(R.id.recherche_button_suivant);
			
			memobutton.setVisibility(View.GONE);
			bookmarkbutton.setVisibility(View.GONE);
			prevbutton.setVisibility(View.GONE);
			nextbutton.setVisibility(View.GONE);
		}
		
		CarClassifiedCriteria criteria = cccontext.getCriteria(criteriaid);
		AWViewFlipper flipper = cccontext.getActivity().getFlipper();
		Context context = cccontext.getContext();
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View mainview = inflater.inflate(R.layout.recherche_stocks, null);
		
		//Chargement publicite bandeau
		if (cccontext.getOrangeDisplayManager()!=null && cccontext.getActivity()!=null)
			cccontext.getOrangeDisplayManager().getAdvertising(cccontext.getContext(), 4, "EBann", new OrangeAdvertCallback(cccontext.getOrangeDisplayManager(), (RelativeLayout)mainview.findViewById(R.id.recherche_view_advert), cccontext.getActivity().getHandler()),null);

		((TextView) mainview.findViewById(R.id.text_sub_header)).setText(R.string.recherche_stocks);
		
		flipper.addView(mainview);
		flipper.slideNextNoRemove();
		
		
		//Header
		LinearLayout mainlayout = (LinearLayout) mainview.findViewById(R.id.recherche_layout_vendor);
		
		View togglewidget = mainview.findViewById(R.id.recherche_layout_vendor_toggle);
		
		TextView vendornameview = (TextView) mainview.findViewById(R.id.recherche_text_vendor_name);
		TextView vendoraddressview = (TextView) mainview.findViewById(R.id.recherche_text_vendor_address);
		
		Button vendorphonebutton = (Button) mainview.findViewById(R.id.recherche_button_vendor_phone);
		Button vendoremailbutton = (Button) mainview.findViewById(R.id.recherche_button_vendor_email);
		
		ImageButton togglebutton = (ImageButton) mainview.findViewById(R.id.recherche_button_togglestock);
		//Active le layout en detail quand on appuie sur l image ou sur le header
		View.OnClickListener togglelistener = new ToggleOnClickListener(togglebutton, togglewidget);
		
		// The same listener on the toggle image and on the header layout lets a tap on either one
		// show or hide the detail block given to ToggleOnClickListener.
		togglebutton.setOnClickListener(togglelistener);
		mainlayout.setOnClickListener(togglelistener);
		
		// Each vendor field is shown only when it is set; a null name, address, phone or email
		// hides its view or button instead of leaving it empty.
		if (criteria.getVendorName() != null)
			vendornameview.setText(criteria.getVendorName());
		else
			vendornameview.setVisibility(View.GONE);
		
		if (criteria.getAddress() != null)
			vendoraddressview.setText(criteria.getAddress());
		else
			vendoraddressview.setVisibility(View.GONE);
		
		if (criteria.getPhoneNumber() != null) {
			// The third argument tells the phone listener whether the criteria carries a vendor
			// ID. The button text is the number followed by two spaces.
			vendorphonebutton.setOnClickListener(new PhoneCallOnClickListener(context, criteria.getPhoneNumber(), criteria.getVendorID() != null));
			vendorphonebutton.setText(criteria.getPhoneNumber()+"  ");
		}
		else
			vendorphonebutton.setVisibility(View.GONE);
		
		if (criteria.getEmail() != null) {
			String emailsubject = context.getResources().getString(R.string.app_name);
			String vendoremailintroduction = context.getResources().getString(R.string.recherche_sendemailtovendor);
			// The mail uses the app name as subject and a localized introduction text; the empty
			// string and the path are passed through to SendMailOnClickListener as given.
			vendoremailbutton.setOnClickListener(new SendMailOnClickListener(context, vendoremailintroduction, criteria.getEmail(), emailsubject, "", "/ContacterParEmail"));
		}
		else
			vendoremailbutton.setVisibility(View.GONE);
		
		
		// Boutons de filtre
		Button yearbutton 	= (Button) mainview.findViewById(R.id.recherche_button_filter_year);
		Button pricebutton = (Button) mainview.findViewById(R.id.recherche_button_filter_price);
		Button kmbutton 	= (Button) mainview.findViewById(R.id.recherche_button_filter_km);
		// Arguments go in year, price, km order, matching the constructor. Each sort button then
		// gets a listener with its ResultsSort value and a key made of a prefix plus the context's
		// unique ID, for example "km" followed by that ID.
		FilterButtonsDrawer drawer = new FilterButtonsDrawer(yearbutton, pricebutton, kmbutton);

		//Km
		kmbutton.setOnClickListener(new StockFilterChangeOnClickListener(cccontext, criteriaid, "km"+cccontext.getUniqueID(), ResultsSort.KM));
		//Année
		yearbutton.setOnClickListener(new StockFilterChangeOnClickListener(cccontext, criteriaid, "year"+cccontext.getUniqueID(), ResultsSort.YEAR));
		//Prix
		pricebutton.setOnClickListener(new StockFilterChangeOnClickListener(cccontext, criteriaid, "price"+cccontext.getUniqueID(), ResultsSort.PRICE));
		
		// Draws the current sort's button as up or down from the criteria's sort and direction;
		// the other two keep their default look.
		drawer.refresh(criteria.getSort(),criteria.increase());
		
		
		/// Liste des vehicules
		ListView list = (ListView) mainview.findViewById(R.id.recherche_layout_bids);
		// The adapter starts with an empty list. Rows arrive through refreshPage, and the adapter
		// asks for further pages as the last row is shown.
		ResultsAdapter adapter = new StocksResultsAdapter(cccontext, criteriaid, R.string.recherche_title_results, new ArrayList<Bid>());
		list.setAdapter(adapter);
		
		// One listener handles both row selection and row clicks.
		DetailsListener listener = new DetailsListener(cccontext, (AdapterView) list,false);
		list.setOnItemSelectedListener(listener);
		list.setOnItemClickListener(listener);
		
	}
	
	
	public static final void refreshPage(CarClassifiedContext cccontext, ListePAResponse response, int page) {
		// page is only checked to be positive; the method does not use it otherwise.
		if (cccontext == null || cccontext.getActivity() == null || cccontext.getActivity().getFlipper() == null || response == null || page <= 0 )
			return;
		
		AWViewFlipper flipper = cccontext.getActivity().getFlipper();
		// Starts from the flipper itself and switches to its last child, the most recently added
		// page, when there is one.
		View mainview = flipper;
		
		if (flipper.getChildCount() > 0 && flipper.getChildAt(flipper.getChildCount()-1) != null)
			mainview = flipper.getChildAt(flipper.getChildCount()-1);
		
		// French grouping, so a total of 12345 shows as "12 345" in the title.
		NumberFormat format = NumberFormat.getInstance(Locale.FRANCE);
		format.setGroupingUsed(true);
		
		int total = response.getNBAnnonces();
		
		TextView titleview = (TextView) mainview.findViewById(R.id.text_sub_header);
		ListView listview = (ListView) mainview.findViewById(R.id.recherche_layout_bids);
		// The last page may no longer be the stock page, e.g. a details page opened while a page
		// of the stock was loading.
		if (titleview == null || listview == null)
			return;
		// The title is rebuilt from the base string on each call, so a repeated refresh replaces
		// the count instead of appending a second one.
		StringBuilder title = new StringBuilder(flipper.getContext().getResources().getString(R.string.recherche_stocks));
		title.append(" (" + format.format(total) + ")");
		titleview.setText(title);
		
		List<Bid> annonces = response.getAnnonces();
		// Bids are appended, not replaced, so each response adds its page after the rows already
		// shown. A null bid list leaves the adapter unchanged.
		if (listview != null && listview.getAdapter() != null && listview.getAdapter() instanceof ResultsAdapter && annonces != null) {
			ResultsAdapter adapter = (ResultsAdapter) listview.getAdapter();
			
			for (Bid annonce : annonces)
				adapter.add(annonce);
		}
		
		
		// Invalidation makes the title and the list rows redraw with the new count and rows.
		titleview.invalidate();
		listview.invalidate();
		listview.invalidateViews();
	}
}
