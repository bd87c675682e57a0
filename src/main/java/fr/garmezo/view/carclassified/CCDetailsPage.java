package fr.garmezo.view.carclassified;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.garmezo.CarClassifiedActivity;
import fr.garmezo.MemActivity;
import fr.garmezo.R;
import fr.garmezo.advert.OrangeAdvertCallback;
import fr.garmezo.favoris.BidFavDOI;
import fr.garmezo.listener.carclassified.BookmarkOnClickListener;
import fr.garmezo.listener.carclassified.DetailsListener;
import fr.garmezo.listener.carclassified.OpenGalleryOnClickListener;
import fr.garmezo.listener.carclassified.PhoneCallOnClickListener;
import fr.garmezo.listener.carclassified.SeeProStockOnClickListener;
import fr.garmezo.listener.carclassified.SendMailOnClickListener;
import fr.garmezo.listener.carclassified.ToggleOnClickListener;
import fr.garmezo.objects.carclassified.Bid;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.DetailsBid;
import fr.garmezo.objects.carclassified.DetailsResponse;
import fr.garmezo.task.GenericAsyncTask;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.task.carclassified.BackgroundPAIOTask;
import fr.garmezo.utils.ASyncImage;
import fr.garmezo.utils.AWViewFlipper;
import fr.garmezo.utils.ImageLoader;

import java.lang.ref.WeakReference;

import orange.neo.adinapps.AdvertDisplayManager;

/**
 * Static builders that inflate the bid details layout, fill it from a DetailsBid, wire its buttons
 * and add it to a parent view group.
 */
public class CCDetailsPage {

	/**
	 * Creates the details page (on the second view of the flipper) from the
	 * given activity
	 * 
	 * @param response
	 *            the details response whose bid is displayed in the page
	 * @param listview
	 *            The adapter list that may be called by the activity to (modify
	 *            the list selection)
	 * @param position
	 *            the position of the current item in the adapted array
	 * @param stockpro
	 *            whether the seller section is displayed
	 * @param slideremove
	 *            indicates whether the current page presented at screen should
	 *            be removed or not
	 */
	public final static void createPage(CarClassifiedContext cccontext, DetailsResponse response, int bidid,
			AdapterView<ArrayAdapter<Bid>> listview, int position, boolean stockpro, boolean slideremove) {

		// With no response or no bid, nothing is built and the flipper does not slide.
		if (response == null || response.getBid() == null) {
			return;
		}

		DetailsBid bid = response.getBid();
		createPage(cccontext, bid, bidid, listview, position, stockpro, slideremove);
	}

	/**
	 * Creates the details page (on the second view of the flipper) from the
	 * given activity
	 * 
	 * @param bid
	 *            the details to display in the page
	 * @param listview
	 *            The adapter list that may be called by the activity to (modify
	 *            the list selection)
	 * @param position
	 *            the position of the current item in the adapted array
	 * @param stockpro
	 *            whether the seller section is displayed
	 * @param slideremove
	 *            indicates whether the current page presented at screen should
	 *            be removed or not
	 */
	public final static void createPage(CarClassifiedContext cccontext, DetailsBid bid, int bidid,
			AdapterView<ArrayAdapter<Bid>> listview, int position, boolean stockpro, boolean slideremove) {

		// Without an activity flipper, no page is built and no slide happens.
		if (cccontext == null || cccontext.getActivity() == null || cccontext.getActivity().getFlipper() == null) {
			return;
		}

		AWViewFlipper flipper = cccontext.getActivity().getFlipper();
		// The page is built first, so it is already in the flipper when either slide call runs.
		CCDetailsPage.createPage(flipper, cccontext, bid, bidid, listview, position, stockpro);
		if (slideremove) {
			flipper.slideNextWithRemove();
		}
		else {
			flipper.slideNextNoRemove();
		}
	}

	/**
	 * Utility function used to create the details page for a given result of
	 * the bid request
	 * 
	 * @param bid
	 *            the serializer from the response of the search in appliance
	 *            with the current request
	 * @param listview
	 *            The adapter list that may be called by the activity to (modify
	 *            the list selection)
	 * @param position
	 *            the position of the current item in the adapted array
	 */
	public final static void createPage(ViewGroup parentview, CarClassifiedContext cccontext, DetailsBid bid, int bidid,
			AdapterView<ArrayAdapter<Bid>> listview, int position) {
		// This overload always shows the seller section.
		CCDetailsPage.createPage(parentview, cccontext, bid, bidid, listview, position, true);
	}

	/**
	 * Utility function used to create the details page for a given result of
	 * the bid request
	 * 
	 * @param bid
	 *            the serializer from the response of the search in appliance
	 *            with the current request
	 * @param listview
	 *            The adapter list that may be called by the activity to (modify
	 *            the list selection)
	 * @param position
	 *            the position of the current item in the adapted array
	 * @param stockpro
	 *            whether the seller section is displayed
	 */
	public final static void createPage(ViewGroup parentview, CarClassifiedContext cccontext, DetailsBid bid, int bidid,
			AdapterView<ArrayAdapter<Bid>> listview, int position, boolean stockpro) {

		// The bid itself is not checked here; it must be non-null because it is read below without
		// a check.
		if (parentview == null || cccontext == null || cccontext.getActivity() == null) {
			return;
		}

		// Toolbar buttons are only touched for these two activity types; other activities still
		// get the page itself.
		if (cccontext.getActivity() instanceof CarClassifiedActivity || cccontext.getActivity() instanceof MemActivity) {
			Activity activity = cccontext.getActivity();
			Button memobutton = (Button) activity.findViewById(R.id.recherche_button_memorise);
			Button bookmarkbutton = (Button) activity.findViewById(R.id.recherche_button_favori);
			Button prevbutton = (Button) activity.findViewById(R.id.recherche_button_precedent);
			Button nextbutton = (Button) activity.findViewById(R.id.recherche_button_suivant);

			if (activity instanceof CarClassifiedActivity && memobutton != null) {
				memobutton.setVisibility(View.GONE);
			}

			// Prev/next are set up only when the page is opened from a result list that has an
			// adapter and a last search ID. Otherwise the buttons keep their current state.
			if (prevbutton != null && nextbutton != null && listview != null && listview.getAdapter() != null
					&& cccontext.getLastID() != null) {

				// the detail was requested from the result list

				// The list's own search: after Back from a sort or a seller's stock, the last one
				// run is another.
				String criteriaid = ((ResultsAdapter) listview.getAdapter()).getCriteriaID();
				CarClassifiedCriteria criteria = cccontext.getCriteria(criteriaid);
				ArrayAdapter<Bid> adapter = listview.getAdapter();

				prevbutton.setVisibility(View.VISIBLE);
				nextbutton.setVisibility(View.VISIBLE);
				prevbutton.setEnabled(true);
				nextbutton.setEnabled(true);

				int prev = position - 1;
				int next = position + 1;
				// Loads more results in the background when the next item is within two of the
				// loaded end and more results exist. Example: with 20 loaded of 45, position 17
				// gives next 18, and 18+2=20>=20, so a load starts. Position 16 gives 19<20, so no
				// load starts.
				if (next + 2 >= adapter.getCount() && adapter.getCount() < criteria.getNumberOfResults()) {
					IObjectTask task = new BackgroundPAIOTask(cccontext, listview, criteriaid);

					(new GenericAsyncTask(new WeakReference<Context>(cccontext.getContext()))).execute(task);
				}

				// At position 0, prev is -1, so the previous button is disabled.
				if (prev >= 0 && adapter.getItem(prev) != null) {
					Bid prevbid = adapter.getItem(prev);

					prevbutton.setOnClickListener(new DetailsListener(cccontext, listview, prevbid.getID(), prev,
							stockpro, true));
				}
				else {
					prevbutton.setEnabled(false);
				}
				// If the next item is not loaded yet, the next button is disabled.
				if (next < adapter.getCount() && adapter.getItem(next) != null) {
					Bid nextbid = adapter.getItem(next);

					nextbutton.setOnClickListener(new DetailsListener(cccontext, listview, nextbid.getID(), next,
							stockpro, true));
				}
				else {
					nextbutton.setEnabled(false);
				}
			}

			BidFavDOI doi = BidFavDOI.getInstance(cccontext.getContext());
			// A missing favourites store is treated as already saved, which hides the bookmark
			// button.
			if (doi == null || doi.checkSaved(bidid)) {
				// the bid is already bookmarked
				bookmarkbutton.setVisibility(View.GONE);
			}
			else {
				// we display the star button
				bookmarkbutton.setVisibility(View.VISIBLE);
				bookmarkbutton.setOnClickListener(new BookmarkOnClickListener(cccontext, bid, bookmarkbutton));
			}
		}

		Context context = cccontext.getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root; the view gets its layout params when it is added to parentview at
		// the end.
		View mainview = inflater.inflate(R.layout.recherche_details, null);
		ScrollView scrollview = (ScrollView) mainview.findViewById(R.id.detailscroll);
		scrollview.setVerticalScrollBarEnabled(false);

		// affichage des pubs
		if (cccontext.getOrangeDisplayManager() != null && cccontext.getActivity() != null) {
			RelativeLayout advertlayout = (RelativeLayout) mainview.findViewById(R.id.recherche_view_advert);

			AdvertDisplayManager manager = cccontext.getOrangeDisplayManager();
			cccontext.getOrangeDisplayManager().getAdvertising(cccontext.getContext(), 4, "EBann",
					new OrangeAdvertCallback(manager, advertlayout, cccontext.getActivity().getHandler()), null);
		}

		TextView titleview = (TextView) mainview.findViewById(R.id.text_sub_header);
		// The header is the title string, a space, then the bid ID. It is also reused as the email
		// subject.
		CharSequence headertitle = context.getResources().getText(R.string.recherche_biddetailstitle) + " " + bidid;
		titleview.setText(headertitle);

		TextView photosnumber = (TextView) mainview.findViewById(R.id.recherche_text_pastille);
		// Only the first photo is loaded into the page. The count badge appears only for two or
		// more photos, and tapping the photo opens all of them.
		if (bid.getPhotos() != null && bid.getPhotos().size() > 0) {
			ImageView photo = (ImageView) mainview.findViewById(R.id.recherche_image_photo);
			(new ASyncImage()).execute(new ImageLoader(photo, bid.getPhotos().get(0), mainview));

			if (bid.getPhotos() != null && bid.getPhotos().size() > 1) {
				NinePatchDrawable pastilleback = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.pastille);

				photosnumber.setTextColor(context.getResources().getColor(R.color.white));
				photosnumber.setTextSize(15);
				photosnumber.setText(Integer.toString(bid.getPhotos().size()));
				photosnumber.setBackgroundDrawable(pastilleback);
				photosnumber.setVisibility(View.VISIBLE);
			}
			else {
				photosnumber.setVisibility(View.GONE);
			}

			photo.setOnClickListener(new OpenGalleryOnClickListener(cccontext, bid.getPhotos()));
		}
		else {
			photosnumber.setVisibility(View.GONE);
		}

		TextView title = (TextView) mainview.findViewById(R.id.recherche_text_title);
		TextView subtitle = (TextView) mainview.findViewById(R.id.recherche_text_subtitle);
		TextView desc = (TextView) mainview.findViewById(R.id.recherche_text_desc);
		TextView price = (TextView) mainview.findViewById(R.id.recherche_text_price);
		TextView dept = (TextView) mainview.findViewById(R.id.recherche_text_dept);
		title.setText(bid.getTitle());
		subtitle.setText(bid.getSubTitle());
		desc.setText(bid.getDescription());
		price.setText(bid.getPrice());
		dept.setText(bid.getDepartement());

		Button emailbutton = (Button) mainview.findViewById(R.id.recherche_button_email);
		String emailintroduction = context.getResources().getString(R.string.recherche_sendemailtofrient);
		// "%1" is replaced as literal text, not through String.format.
		String emailsubject = context.getResources().getString(R.string.recherche_email_title)
				.replace("%1", headertitle.toString());
		String emailcontent = context.getResources().getString(R.string.recherche_email_content)
				.replace("%1", bid.getWebURL());
		emailbutton.setOnClickListener(new SendMailOnClickListener(context, emailintroduction, "", emailsubject,
				emailcontent, "/ContacterParEmail"));

		Button phonebutton = (Button) mainview.findViewById(R.id.recherche_button_phone);
		phonebutton.setText(bid.getPhoneNumber() + "  ");
		// The last argument is true only when the bid has a seller ID.
		phonebutton.setOnClickListener(new PhoneCallOnClickListener(context, bid.getPhoneNumber(), bid.getSellerID() != null));

		// Infos are read by position: 0 gear, 1 doors, 2 color, 3 guaranty, 4 first hand. Null or
		// empty entries leave the inflated view text unchanged, entries past index 4 are ignored,
		// and an empty list hides the whole section.
		if (bid.getInfos() != null && bid.getInfos().size() > 0) {
			if (bid.getInfos().size() >= 1 && bid.getInfos().get(0) != null && !bid.getInfos().get(0).equals("")) {
				TextView textview = (TextView) mainview.findViewById(R.id.recherche_text_gear);
				textview.setText(bid.getInfos().get(0));
			}

			if (bid.getInfos().size() >= 2 && bid.getInfos().get(1) != null && !bid.getInfos().get(1).equals("")) {
				TextView textview = (TextView) mainview.findViewById(R.id.recherche_text_doors);
				textview.setText(bid.getInfos().get(1));
			}

			if (bid.getInfos().size() >= 3 && bid.getInfos().get(2) != null && !bid.getInfos().get(2).equals("")) {
				TextView textview = (TextView) mainview.findViewById(R.id.recherche_text_color);
				textview.setText(bid.getInfos().get(2));
			}

			if (bid.getInfos().size() >= 4 && bid.getInfos().get(3) != null && !bid.getInfos().get(3).equals("")) {
				TextView textview = (TextView) mainview.findViewById(R.id.recherche_text_guaranty);
				textview.setText(bid.getInfos().get(3));
			}

			if (bid.getInfos().size() >= 5 && bid.getInfos().get(4) != null && !bid.getInfos().get(4).equals("")) {
				TextView textview = (TextView) mainview.findViewById(R.id.recherche_text_firsthand);
				textview.setText(bid.getInfos().get(4));
			}
		}
		else {
			LinearLayout layout = (LinearLayout) mainview.findViewById(R.id.recherche_layout_informations);
			layout.setVisibility(View.GONE);
		}

		// The toggle is wired to both the button and the whole layout, so a tap anywhere on the
		// section expands or collapses the comments.
		if (bid.getComment() != null && bid.getComment().length() > 0) {
			LinearLayout mainlayout = (LinearLayout) mainview.findViewById(R.id.recherche_layout_comments);
			TextView comments = (TextView) mainview.findViewById(R.id.recherche_text_comments);
			ImageButton togglebutton = (ImageButton) mainview.findViewById(R.id.recherche_button_togglecomments);
			View.OnClickListener listener = new ToggleOnClickListener(togglebutton, comments);
			togglebutton.setOnClickListener(listener);
			mainlayout.setOnClickListener(listener);
			comments.setText(bid.getComment());
		}
		else {
			LinearLayout layout = (LinearLayout) mainview.findViewById(R.id.recherche_layout_comments);
			layout.setVisibility(View.GONE);
		}

		if (bid.getEquipments() != null && bid.getEquipments().size() > 0) {
			LinearLayout mainlayout = (LinearLayout) mainview.findViewById(R.id.recherche_layout_equipments);
			TextView textview = (TextView) mainview.findViewById(R.id.recherche_text_equipments);
			ImageButton togglebutton = (ImageButton) mainview.findViewById(R.id.recherche_button_toggleequipments);
			View.OnClickListener listener = new ToggleOnClickListener(togglebutton, textview);
			togglebutton.setOnClickListener(listener);
			mainlayout.setOnClickListener(listener);

			// Equipments are joined one per line into a single text view.
			StringBuilder eqpmnts = new StringBuilder();
			for (String equipement : bid.getEquipments()) {
				if (eqpmnts.length() > 0) {
					eqpmnts.append("\n");
				}
				eqpmnts.append(equipement);
			}
			textview.setText(eqpmnts);
		}
		else {
			LinearLayout layout = (LinearLayout) mainview.findViewById(R.id.recherche_layout_equipments);
			layout.setVisibility(View.GONE);
		}

		// The seller section needs both the stockpro flag and a seller ID. Seller name and address
		// must then be non-null, because their lengths are read below.
		if (stockpro && bid.getSellerID() != null) {
			Button vendorphonebutton = (Button) mainview.findViewById(R.id.recherche_button_vendor_phone);
			vendorphonebutton.setOnClickListener(new PhoneCallOnClickListener(context, bid.getPhoneNumber(), true));
			vendorphonebutton.setText(bid.getPhoneNumber() + "  ");
			TextView vendornameview = (TextView) mainview.findViewById(R.id.recherche_text_vendor_name);
			TextView vendoraddressview = (TextView) mainview.findViewById(R.id.recherche_text_vendor_address);
			vendornameview.setText(bid.getSellerName() + "  ");
			vendoraddressview.setText(bid.getSellerAddress() + " ");

			// if the string is too long for the eye of the user
			if (bid.getSellerName().length() + bid.getSellerAddress().length() > 32) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.BELOW, R.id.recherche_text_vendor_name);
				vendoraddressview.setLayoutParams(params);
			}
			else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.recherche_text_vendor_name);
				vendoraddressview.setLayoutParams(params);
			}

			Button vendoremailbutton = (Button) mainview.findViewById(R.id.recherche_button_vendor_email);
			String vendoremailintroduction = context.getResources().getString(R.string.recherche_sendemailtovendor);
			vendoremailbutton.setOnClickListener(new SendMailOnClickListener(context, vendoremailintroduction, bid
					.getEmail(), context.getResources().getString(R.string.recherche_email_vendor), ""));

			Button stockbutton = (Button) mainview.findViewById(R.id.recherche_button_vendor_seestock);
			// The stock key is "stock" followed by the context's unique ID.
			stockbutton.setOnClickListener(new SeeProStockOnClickListener(cccontext, "stock" + cccontext.getUniqueID(), bid));
		}
		else {
			LinearLayout layout = (LinearLayout) mainview.findViewById(R.id.recherche_layout_vendor);
			layout.setVisibility(View.GONE);
		}

		// The page is added only after all views and listeners are set.
		parentview.addView(mainview);
	}

}
