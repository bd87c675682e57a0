/*
 * Builds the car classified search form page, wires up its controls, and pushes it onto the
 * activity's view flipper; it can later refill that form from saved criteria. createPage inflates
 * the layout and hides the activity-level navigation buttons. It then calls initForm to install
 * spinner adapters and listeners, attaches the submit listener, and restores the last cached
 * criteria response into the views. Finally it optionally refreshes that response in the
 * background and adds the page, optionally sliding to it. fillForm looks up the same widget ids
 * through the flipper and selects or inserts the values held by a CarClassifiedCriteria. The
 * index-0 placeholder items that initForm creates for brand, model and label are what fillForm
 * treats as the unset choice.
 */
package fr.garmezo.view.carclassified;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.garmezo.CarClassifiedActivity;
import fr.garmezo.MemActivity;
import fr.garmezo.R;
import fr.garmezo.advert.OrangeAdvertCallback;
import fr.garmezo.listener.carclassified.BrandsOnItemSelectedListener;
import fr.garmezo.listener.carclassified.GoToMemoTabOnClickListener;
import fr.garmezo.listener.carclassified.LastCriteriaOnClickListener;
import fr.garmezo.listener.carclassified.LocalisationButtonOnClickListener;
import fr.garmezo.listener.carclassified.MemorisePageOnClickListener;
import fr.garmezo.listener.carclassified.PAOnClickListener;
import fr.garmezo.listener.carclassified.UnlocalisationButtonOnClickListener;
import fr.garmezo.listener.carclassified.YBSpinnerOnItemSelectedListener;
import fr.garmezo.listener.carclassified.YEOnItemSelectedListener;
import fr.garmezo.objects.carclassified.Brand;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.CriteresPAResponse;
import fr.garmezo.objects.carclassified.Energy;
import fr.garmezo.objects.carclassified.Gear;
import fr.garmezo.objects.carclassified.KM;
import fr.garmezo.objects.carclassified.Label;
import fr.garmezo.objects.carclassified.Model;
import fr.garmezo.objects.carclassified.Price;
import fr.garmezo.objects.carclassified.Year;
import fr.garmezo.task.GenericAsyncTask;
import fr.garmezo.task.carclassified.CriteresPAIOTask;
import fr.garmezo.utils.AWViewFlipper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Universal class to call to display the car classified criteria form page
 */
public class CCFormPage
{

	/**
	 * Create a car classified form page
	 * @param cccontext Car classified context
	 * @param slide True if want to slide to the form page
	 * @param initmemobutton True if want to add the memo to the memo button
	 * @param calculatecriterespa True if want to calculate the number of classifieds to the criterespa response
	 */
	public static final void createPage(final CarClassifiedContext cccontext, final boolean slide, final boolean initmemobutton, final boolean calculatecriterespa)
	{
		// Generic part
		if (cccontext != null && cccontext.getActivity() != null && cccontext.getActivity().getFlipper() != null)
		{
			// Page id handed to both the memorise listener and the submit listener below, so both
			// refer to the same page; two contexts with the same unique id give the same id.
			final String id = "main" + cccontext.getUniqueID();
			
			// Redirect buttons for the CarClassifiedActivity
			if (cccontext.getActivity() instanceof CarClassifiedActivity)
			{
				// Button
				final Activity context = cccontext.getActivity();
				// These activity-level memorise, favourite, previous and next buttons are all
				// hidden while the form is shown.
				final Button mem = (Button) context.findViewById(R.id.recherche_button_memorise);
				final Button fav = (Button) context.findViewById(R.id.recherche_button_favori);
				final Button prev = (Button) context.findViewById(R.id.recherche_button_precedent);
				final Button next = (Button) context.findViewById(R.id.recherche_button_suivant);
				mem.setVisibility(View.GONE);
				fav.setVisibility(View.GONE);
				prev.setVisibility(View.GONE);
				next.setVisibility(View.GONE);
				
				// Only the listener is attached here; the memorise button itself stays hidden
				// after this call.
				if (initmemobutton)
				{
					mem.setOnClickListener(new MemorisePageOnClickListener(cccontext, id));
				}
			}
			// Redirect buttons for the MemActivity
			else if (cccontext.getActivity() instanceof MemActivity)
			{
				// Button
				final Activity context = cccontext.getActivity();
				// In the memo activity the favourite and modify buttons are hidden instead, and no
				// listener is attached.
				final Button fav = (Button) context.findViewById(R.id.recherche_button_favori);
				final Button modif = (Button) context.findViewById(R.id.modifier_button);
				fav.setVisibility(View.GONE);
				modif.setVisibility(View.GONE);
			}
			
			// Flipper & views
			final AWViewFlipper flipper = cccontext.getActivity().getFlipper();
			final Context context = cccontext.getContext();
			// Inflated with no parent, so the layout root's own layout parameters are not applied
			// until the flipper adds the view at the end of this method.
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View mainview = inflater.inflate(R.layout.recherche_form, null);
			
			// Display advert
			if (cccontext.getOrangeDisplayManager() != null && cccontext.getActivity() != null)
			{
				final RelativeLayout advertlayout = (RelativeLayout) mainview.findViewById(R.id.recherche_view_advert);
				// The callback gets the activity handler and the advert layout inside this new
				// page, which is where the requested banner is to be placed.
				cccontext.getOrangeDisplayManager().getAdvertising(cccontext.getContext(), 
						4, 
						"EBann", 
						new OrangeAdvertCallback(cccontext.getOrangeDisplayManager(), advertlayout, cccontext.getActivity().getHandler()), 
						null);
			}
			
			// Buttons
			final Button lastsearchbutton = (Button) mainview.findViewById(R.id.recherche_button_lastsearch);
			lastsearchbutton.setOnClickListener(new LastCriteriaOnClickListener(cccontext));
			final Button gotomemobutton = (Button) mainview.findViewById(R.id.recherche_button_gotomemo);
			gotomemobutton.setOnClickListener(new GoToMemoTabOnClickListener());
			
			// Header title
			final TextView title = (TextView) mainview.findViewById(R.id.text_sub_header);
			title.setText(R.string.recherche_title);
			
			// Init all the lists and set of the research
			initForm(cccontext, mainview);
			
			// Get reference to id fields
			final TextView numberofbids = (TextView) mainview.findViewById(R.id.recherche_text_todaybids);
			// initForm has already set adapters on these spinners, so the submit listener and the
			// criteria task below receive spinners that hold at least their placeholder items.
			final Spinner brandspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_brand);
			final Spinner modelspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_model);
			final Spinner labelspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_label);
			final Spinner energyspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_energy);
			final Spinner pricebeginspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_price_begin);
			final Spinner priceendspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_price_end);
			final Spinner kmbeginspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_km_begin);
			final Spinner kmendspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_km_end);
			final Spinner yearbeginspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_year_begin);
			final Spinner yearendspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_year_end);
			final Spinner gearspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_gear);
			final EditText location = (EditText) mainview.findViewById(R.id.recherche_edit_postalcode);
			final CheckBox photo = (CheckBox) mainview.findViewById(R.id.recherche_checkbox_photo);
			
			// Submit button
			final Button submitbutton = (Button) mainview.findViewById(R.id.recherche_button_submit);
			// The submit listener is given the page id and the widgets themselves rather than
			// their current values, so selections made later by the user or by fillForm are
			// visible to it.
			submitbutton.setOnClickListener(new PAOnClickListener(cccontext, 
					id, 
					brandspinner, 
					modelspinner, 
					energyspinner, 
					pricebeginspinner, 
					priceendspinner, 
					kmbeginspinner, 
					kmendspinner, 
					yearbeginspinner, 
					yearendspinner, 
					gearspinner, 
					location, 
					labelspinner, 
					null, 
					photo));
			
			// Restore the last criteria response and update the views
			final CriteresPAIOTask criterespatask = new CriteresPAIOTask(new WeakReference<Context>(context), numberofbids, brandspinner, labelspinner);
			// The cached response is read and pushed into the bid count text and the brand and
			// label spinners synchronously. This way the form shows the previous data immediately,
			// even when no refresh is requested.
			final CriteresPAResponse oldresponse = criterespatask.extractCriteresPAResponse();
			criterespatask.setCriteresPAResponse(oldresponse);
			criterespatask.updateViews();
			
			// When requested, the same task object, already holding the old response, is run in
			// the background to fetch a fresh one; the weak context references leave the context
			// collectable while it runs.
			if (calculatecriterespa)
			{
				// Start the task to refresh the response
				new GenericAsyncTask(new WeakReference<Context>(context)).execute(criterespatask);
			}
			
			// Slide to new view
			flipper.addView(mainview);
			// The page is added only after all wiring is done; when slide is false it is added to
			// the flipper but no slide is started.
			if (slide)
			{
				flipper.slideNextNoRemove();
			}
		}
	}

	/**
	 * Init the form spinners, adapters and listeners
	 */
	public static final void initForm(final CarClassifiedContext cccontext, final View mainview)
	{
		// Make sure the context is valid
		if (cccontext != null && cccontext.getContext() != null && mainview != null)
		{
			// Get current context
			final Context context = cccontext.getContext();
			
			// Get ID fields
			final Spinner brandspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_brand);
			// All widgets are looked up in the given view rather than the activity, so this works
			// on a page before it is attached to the flipper.
			final Spinner modelspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_model);
			final Spinner labelspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_label);
			
			// Set brands spinner
			final List<Brand> brands = new ArrayList<Brand>();
			// Brand, model and label each start with one placeholder at index 0 that holds the
			// prompt text. fillForm treats index 0 as the unset choice for these three. The brand
			// and label placeholders get a null first argument, the model placeholder an empty
			// string.
			brands.add(0, new Brand(null, context.getString(R.string.recherche_brand)));
			
			// Set model spinner
			final List<Model> models = new ArrayList<Model>();
			models.add(0, new Model("", context.getString(R.string.recherche_model)));
			
			// Set label spinner
			final List<Label> labels = new ArrayList<Label>();
			labels.add(0, new Label(null, context.getString(R.string.recherche_label)));

			// Brand's adapter
			final ArrayAdapter<Brand> brandadapter = new ArrayAdapter<Brand>(context, android.R.layout.simple_spinner_item, brands);
			// ArrayAdapter uses the given mutable lists directly, so items inserted later through
			// an adapter, as fillForm does, go into these same lists.
			brandadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// Models' adapter
			final ArrayAdapter<Model> modelsadapter = new ArrayAdapter<Model>(context, android.R.layout.simple_spinner_item, models);
			modelsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// Labels' adapter
			final ArrayAdapter<Label> labelsadapter = new ArrayAdapter<Label>(context, android.R.layout.simple_spinner_item, labels);
			labelsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// Set adapters
			brandspinner.setAdapter(brandadapter);
			modelspinner.setAdapter(modelsadapter);
			labelspinner.setAdapter(labelsadapter);

			// Brands select listener
			brandspinner.setOnItemSelectedListener(new BrandsOnItemSelectedListener(context, modelspinner));

			// Spinner for energy
			final Spinner energyspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_energy);
			// Energy, price, km, year and gear lists come from their types' static list builders
			// with no placeholder added here. This is why fillForm selects index 0 for them when a
			// criteria value is not found. Begin and end spinners get separate min and max lists.
			final ArrayAdapter<Energy> energyadapter = new ArrayAdapter<Energy>(context, android.R.layout.simple_spinner_item, Energy.getEnginesList(context));
			energyadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			energyspinner.setAdapter(energyadapter);
			
			// Prices
			final Spinner pricebeginspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_price_begin);
			final Spinner priceendspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_price_end);
			final ArrayAdapter<Price> minpricesadapter = new ArrayAdapter<Price>(context, android.R.layout.simple_spinner_item, Price.getMinPricesList(context));
			final ArrayAdapter<Price> maxpricesadapter = new ArrayAdapter<Price>(context, android.R.layout.simple_spinner_item, Price.getMaxPricesList(context));
			minpricesadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			maxpricesadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pricebeginspinner.setAdapter(minpricesadapter);
			priceendspinner.setAdapter(maxpricesadapter);
			
			// KM
			final Spinner kmbeginspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_km_begin);
			final Spinner kmendspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_km_end);
			final ArrayAdapter<KM> minkmsadapter = new ArrayAdapter<KM>(context, android.R.layout.simple_spinner_item, KM.getMinKMsList(context));
			final ArrayAdapter<KM> maxkmsadapter = new ArrayAdapter<KM>(context, android.R.layout.simple_spinner_item, KM.getMaxKMsList(context));
			minkmsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			maxkmsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			kmbeginspinner.setAdapter(minkmsadapter);
			kmendspinner.setAdapter(maxkmsadapter);
			
			// Years
			final Spinner yearbeginspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_year_begin);
			final Spinner yearendspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_year_end);
			final ArrayAdapter<Year> minyearsadapter = new ArrayAdapter<Year>(context, android.R.layout.simple_spinner_item, Year.getMinYearsList(context));
			final ArrayAdapter<Year> maxyearsadapter = new ArrayAdapter<Year>(context, android.R.layout.simple_spinner_item, Year.getMaxYearsList(context));
			minyearsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			maxyearsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			yearbeginspinner.setAdapter(minyearsadapter);
			yearendspinner.setAdapter(maxyearsadapter);
			
			// Select the first items by default
			yearbeginspinner.setSelection(0);
			// Both year spinners are put on their first item before their listeners are attached
			// below.
			yearendspinner.setSelection(0);
			
			// Select listeners for the years
			yearbeginspinner.setOnItemSelectedListener(new YBSpinnerOnItemSelectedListener(yearendspinner, minyearsadapter.getItem(0), context));
			// Each year listener receives the opposite year spinner and the first item of its own
			// spinner's adapter: the min list's first item for the begin spinner and the max
			// list's first item for the end spinner.
			yearendspinner.setOnItemSelectedListener(new YEOnItemSelectedListener(yearbeginspinner, maxyearsadapter.getItem(0), context));

			// Gears
			final Spinner gearspinner = (Spinner) mainview.findViewById(R.id.recherche_spinner_gear);
			final ArrayAdapter<Gear> gearadapter = new ArrayAdapter<Gear>(context, android.R.layout.simple_spinner_item, Gear.getGearsList(context));
			gearadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			gearspinner.setAdapter(gearadapter);
			
			// Localisation
			final ImageButton localisebutton = (ImageButton) mainview.findViewById(R.id.recherche_button_local);
			final ImageButton unlocalisebutton = (ImageButton) mainview.findViewById(R.id.recherche_button_unlocal);
			// Both listeners receive the same postal code field and the unlocalise button.
			localisebutton.setOnClickListener(new LocalisationButtonOnClickListener(cccontext, (EditText) mainview.findViewById(R.id.recherche_edit_postalcode), unlocalisebutton));
			unlocalisebutton.setOnClickListener(new UnlocalisationButtonOnClickListener(cccontext, (EditText) mainview.findViewById(R.id.recherche_edit_postalcode), unlocalisebutton));
		}
	}

	/**
	 * Fill the fields of the current view with the given criteria
	 */
	public static final void fillForm(final CarClassifiedContext cccontext, CarClassifiedCriteria criteria)
	{
		// Nothing happens unless an activity with a flipper and non-null criteria are given. Each
		// field below is also skipped when its criteria value, widget or adapter is missing, so
		// partial criteria only touch the fields they carry.
		if (cccontext != null && cccontext.getActivity() != null && cccontext.getActivity().getFlipper() != null && criteria != null)
		{
			// Flipper and view (the old view)
			final AWViewFlipper flipper = cccontext.getActivity().getFlipper();
			
			// Search the fields
			final Spinner brandspinner = (Spinner) flipper.findViewById(R.id.recherche_spinner_brand);
			// findViewById on the flipper returns the first matching descendant in child order, so
			// when several form pages are in the flipper the earliest added one is filled.
			final Spinner modelspinner = (Spinner) flipper.findViewById(R.id.recherche_spinner_model);
			final Spinner energyspinner = (Spinner) flipper.findViewById(R.id.recherche_spinner_energy);
			final Spinner minpricespinner = (Spinner) flipper.findViewById(R.id.recherche_spinner_price_begin);
			final Spinner maxpricespinner = (Spinner) flipper.findViewById(R.id.recherche_spinner_price_end);
			final Spinner minkmspinner = (Spinner) flipper.findViewById(R.id.recherche_spinner_km_begin);
			final Spinner maxkmspinner = (Spinner) flipper.findViewById(R.id.recherche_spinner_km_end);
			final Spinner minyearspinner = (Spinner) flipper.findViewById(R.id.recherche_spinner_year_begin);
			final Spinner maxyearspinner = (Spinner) flipper.findViewById(R.id.recherche_spinner_year_end);
			final Spinner gearspinner = (Spinner) flipper.findViewById(R.id.recherche_spinner_gear);
			final Spinner labelspinner = (Spinner) flipper.findViewById(R.id.recherche_spinner_label);
			final EditText edittext = (EditText) flipper.findViewById(R.id.recherche_edit_postalcode);
			final CheckBox photocheckbox = (CheckBox) flipper.findViewById(R.id.recherche_checkbox_photo);
			
			// Pre-sets the fields
			if (criteria.getBrand() != null && brandspinner != null && brandspinner.getAdapter() != null)
			{
				final ArrayAdapter<Brand> adapter = (ArrayAdapter<Brand>) brandspinner.getAdapter();
				// Starts at -1 so that no match stays distinct from a match at the placeholder
				// index 0.
				int position = -1;
				for (int i = 0; i < adapter.getCount(); i++)
				{
					final Brand object = adapter.getItem(i);
					if (object != null && (criteria.getBrand()).equals(object))
					{
						position = i;
						break;
					}
				}
				// Example: a criteria brand equal to the item at index 3 selects 3. No match
				// leaves -1, and a match at 0 leaves 0; both insert the criteria brand at index 0,
				// pushing the placeholder to index 1. A spinner sitting on position 0 then shows
				// the inserted brand.
				if (position > 0)	// 0 is the default item
				{
					brandspinner.setSelection(position);
				}
				else
				{
					// Not found or default item: add the criteria item at the beginning
					adapter.insert(criteria.getBrand(), 0);
				}
			}
			if (criteria.getModel() != null && modelspinner != null && modelspinner.getAdapter() != null)
			{
				final ArrayAdapter<Model> adapter = (ArrayAdapter<Model>) modelspinner.getAdapter();
				// Same scheme as the brand: select a match found after the placeholder, otherwise
				// insert the criteria model at index 0.
				int position = -1;
				for (int i = 0; i < adapter.getCount(); i++)
				{
					final Model object = adapter.getItem(i);
					if (object != null && (criteria.getModel()).equals(object))
					{
						position = i;
						break;
					}
				}
				if (position > 0)	// 0 is the default item
				{
					modelspinner.setSelection(position);
				}
				else
				{
					// Not found or default item: add the criteria item at the beginning
					adapter.insert(criteria.getModel(), 0);
				}
			}
			if (criteria.getLabel() != null && labelspinner != null && labelspinner.getAdapter() != null)
			{
				final ArrayAdapter<Label> adapter = (ArrayAdapter<Label>) labelspinner.getAdapter();
				// Same scheme again for the label, so a label missing from the list becomes a new
				// first item rather than being dropped.
				int position = -1;
				for (int i = 0; i < adapter.getCount(); i++)
				{
					final Label object = adapter.getItem(i);
					if (object != null && (criteria.getLabel()).equals(object))
					{
						position = i;
						break;
					}
				}
				if (position > 0)	// 0 is the default item
				{
					labelspinner.setSelection(position);
				}
				else
				{
					// Not found or default item: add the criteria item at the beginning
					adapter.insert(criteria.getLabel(), 0);
				}
			}
			if (criteria.getEnergy() != null && energyspinner != null && energyspinner.getAdapter() != null)
			{
				final ArrayAdapter<Energy> adapter = (ArrayAdapter<Energy>) energyspinner.getAdapter();
				// Starts at 0, so an energy not in the list selects the first item instead of
				// inserting anything; here the criteria value's equals is called with each list
				// item.
				int position = 0;
				for (int i = 0; i < adapter.getCount(); i++)
				{
					final Energy object = adapter.getItem(i);
					if (object != null && criteria.getEnergy().equals(object))
					{
						position = i;
						break;
					}
				}
				energyspinner.setSelection(position);
			}
			if (criteria.getMinPrice() != null && minpricespinner != null && minpricespinner.getAdapter() != null)
			{
				final ArrayAdapter<Price> adapter = (ArrayAdapter<Price>) minpricespinner.getAdapter();
				// Here the list item's equals receives the criteria value, the reverse of the
				// brand and energy loops, so matching depends on the price type's equals.
				int position = 0;
				for (int i = 0; i < adapter.getCount(); i++)
				{
					final Price object = adapter.getItem(i);
					if (object != null && object.equals(criteria.getMinPrice()))
					{
						position = i;
						break;
					}
				}
				// Example: a criteria price absent from the min list leaves position 0 and selects
				// the first item.
				minpricespinner.setSelection(position);
			}
			if (criteria.getMaxPrice() != null && maxpricespinner != null && maxpricespinner.getAdapter() != null)
			{
				final ArrayAdapter<Price> adapter = (ArrayAdapter<Price>) maxpricespinner.getAdapter();
				int position = 0;
				for (int i = 0; i < adapter.getCount(); i++)
				{
					final Price object = adapter.getItem(i);
					if (object != null && object.equals(criteria.getMaxPrice()))
					{
						position = i;
						break;
					}
				}
				maxpricespinner.setSelection(position);
			}
			if (criteria.getMinKM() != null && minkmspinner != null && minkmspinner.getAdapter() != null)
			{
				final ArrayAdapter<KM> adapter = (ArrayAdapter<KM>) minkmspinner.getAdapter();
				// Km values use the same fixed-list pattern as prices: a match is selected,
				// otherwise index 0.
				int position = 0;
				for (int i = 0; i < adapter.getCount(); i++)
				{
					final KM object = adapter.getItem(i);
					if (object != null && object.equals(criteria.getMinKM()))
					{
						position = i;
						break;
					}
				}
				minkmspinner.setSelection(position);
			}
			if (criteria.getMaxKM() != null && maxkmspinner != null && maxkmspinner.getAdapter() != null)
			{
				final ArrayAdapter<KM> adapter = (ArrayAdapter<KM>) maxkmspinner.getAdapter();
				int position = 0;
				for (int i = 0; i < adapter.getCount(); i++)
				{
					final KM object = adapter.getItem(i);
					if (object != null && object.equals(criteria.getMaxKM()))
					{
						position = i;
						break;
					}
				}
				maxkmspinner.setSelection(position);
			}
			if (criteria.getMinYear() != null && minyearspinner != null && minyearspinner.getAdapter() != null)
			{
				final ArrayAdapter<Year> adapter = (ArrayAdapter<Year>) minyearspinner.getAdapter();
				// Years are set through setSelection like the other fields, so the year listeners
				// installed by initForm may react to these selections.
				int position = 0;
				for (int i = 0; i < adapter.getCount(); i++)
				{
					final Year object = adapter.getItem(i);
					if (object != null && object.equals(criteria.getMinYear()))
					{
						position = i;
						break;
					}
				}
				minyearspinner.setSelection(position);
			}
			if (criteria.getMaxYear() != null && maxyearspinner != null && maxyearspinner.getAdapter() != null)
			{
				final ArrayAdapter<Year> adapter = (ArrayAdapter<Year>) maxyearspinner.getAdapter();
				int position = 0;
				for (int i = 0; i < adapter.getCount(); i++)
				{
					final Year object = adapter.getItem(i);
					if (object != null && object.equals(criteria.getMaxYear()))
					{
						position = i;
						break;
					}
				}
				maxyearspinner.setSelection(position);
			}
			if (criteria.getGear() != null && gearspinner != null && gearspinner.getAdapter() != null)
			{
				final ArrayAdapter<Gear> adapter = (ArrayAdapter<Gear>) gearspinner.getAdapter();
				// Gear matching calls the criteria value's equals, like energy, and falls back to
				// index 0.
				int position = 0;
				for (int i = 0; i < adapter.getCount(); i++)
				{
					final Gear object = adapter.getItem(i);
					if (object != null && criteria.getGear().equals(object))
					{
						position = i;
						break;
					}
				}
				gearspinner.setSelection(position);
			}
			// The location replaces the postal code field content; a null location leaves the
			// field unchanged, while an empty string clears it.
			if (criteria.getLocation() != null && edittext != null)
			{
				edittext.setText(criteria.getLocation());
			}
			// The photo flag is a boxed value; the null check keeps the unboxing for setChecked
			// from failing, and null leaves the checkbox unchanged.
			if (criteria.getPhoto() != null && photocheckbox != null)
			{
				photocheckbox.setChecked(criteria.getPhoto());
			}
		}
	}
}
