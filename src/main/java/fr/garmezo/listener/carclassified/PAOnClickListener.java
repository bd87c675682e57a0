/*
 * Builds a classified-ads search from the form widgets and runs it through the base class's click
 * flow. onClick calls createCriteria, stores the result in the context under the criteria id, then
 * calls initPage, which creates the results page and returns the PAIOTask that the base class runs
 * in the background. Each spinner adds its filter only when it exists and its selected item has
 * the expected type and a usable value, so any other entry leaves that filter unset. Stored device
 * coordinates take priority over the typed location.
 */
package fr.garmezo.listener.carclassified;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fr.garmezo.objects.carclassified.Brand;
import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.objects.carclassified.Energy;
import fr.garmezo.objects.carclassified.Gear;
import fr.garmezo.objects.carclassified.GeoLocation;
import fr.garmezo.objects.carclassified.Guaranty;
import fr.garmezo.objects.carclassified.KM;
import fr.garmezo.objects.carclassified.Label;
import fr.garmezo.objects.carclassified.Model;
import fr.garmezo.objects.carclassified.Price;
import fr.garmezo.objects.carclassified.Year;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.task.carclassified.PAIOTask;
import fr.garmezo.view.carclassified.CCResultsPage;

public class PAOnClickListener extends ResultsButtonOnclickListener {
	private Spinner brandspinner;
	private Spinner modelspinner;
	private Spinner energyspinner;
	private Spinner minpricespinner;
	private Spinner maxpricespinner;
	private Spinner minkmspinner;
	private Spinner maxkmspinner;
	private Spinner minyearspinner;
	private Spinner maxyearspinner;
	private Spinner gearspinner;
	/**
	 * Free-text location, read only when the context holds no coordinates.
	 */
	private EditText location;
	private Spinner labelspinner;
	private Spinner guarantyspinner;
	private CheckBox withphoto;
	
	/**
	 * Any widget may be null; createCriteria then skips the matching filter.
	 */
	public PAOnClickListener(CarClassifiedContext context, String criteriaid,
			Spinner brandspinner,Spinner modelspinner,Spinner energyspinner,
			Spinner minpricespinner, Spinner maxpricespinner, Spinner minkmspinner,Spinner maxkmspinner,
			Spinner minyearspinner, Spinner maxyearspinner, 
			Spinner gearspinner,EditText location,Spinner labelspinner, Spinner guarantyspinner,CheckBox withphoto) {
		super (context, criteriaid);
		this.brandspinner = brandspinner;
		this.modelspinner=modelspinner;
		this.energyspinner=energyspinner;
		this.minpricespinner=minpricespinner;
		this.maxpricespinner=maxpricespinner;
		this.minkmspinner=minkmspinner;
		this.maxkmspinner=maxkmspinner;
		this.minyearspinner=minyearspinner;
		this.maxyearspinner=maxyearspinner;
		this.gearspinner=gearspinner;
		this.location = location;
		this.labelspinner=labelspinner;
		this.guarantyspinner=guarantyspinner;
		this.withphoto=withphoto;
	}

	@Override
	public CarClassifiedCriteria createCriteria() {
		// A fresh criteria object on every click, starting at the first results page, 0.
		CarClassifiedCriteria criteria = createInstance();
		criteria.setPageNumber(0);
		// An entry whose ID is null sets no brand filter; models, energies and labels follow the
		// same rule with their ID or code.
		if (brandspinner!=null&&brandspinner.getSelectedItem()!=null&&brandspinner.getSelectedItem() instanceof Brand && ((Brand) brandspinner.getSelectedItem()).getID()!=null) {
			Brand brand = (Brand) brandspinner.getSelectedItem();
			criteria.setBrand(brand);
		}
		if (modelspinner!=null&&modelspinner.getSelectedItem()!=null&&modelspinner.getSelectedItem() instanceof Model && ((Model) modelspinner.getSelectedItem()).getID()!=null) {
			Model model = (Model) modelspinner.getSelectedItem();
			criteria.setModel(model);
		}
		if (energyspinner!=null&&energyspinner.getSelectedItem()!=null&&energyspinner.getSelectedItem() instanceof Energy && ((Energy) energyspinner.getSelectedItem()).getCode()!=null) {
			Energy energy = (Energy) energyspinner.getSelectedItem();
			criteria.setEnergy(energy);
		}
		// Prices, mileages and years are sent as decimal strings, and a negative value sets no
		// bound. For example, a Price of 5000 becomes "5000", while -1 is ignored; 0 passes and
		// becomes a real bound.
		if (minpricespinner!=null&&minpricespinner.getSelectedItem()!=null&&minpricespinner.getSelectedItem() instanceof Price && ((Price) minpricespinner.getSelectedItem()).getValue()>=0) {
			String price = Integer.toString(((Price) minpricespinner.getSelectedItem()).getValue());
			criteria.setMinPrice(price);
		}
		if (maxpricespinner!=null&&maxpricespinner.getSelectedItem()!=null&&maxpricespinner.getSelectedItem() instanceof Price && ((Price) maxpricespinner.getSelectedItem()).getValue()>=0) {
			String price = Integer.toString(((Price) maxpricespinner.getSelectedItem()).getValue());
			criteria.setMaxPrice(price);
		}
		if (minkmspinner!=null&&minkmspinner.getSelectedItem()!=null&&minkmspinner.getSelectedItem() instanceof KM && ((KM) minkmspinner.getSelectedItem()).getValue()>=0) {
			String km = Integer.toString(((KM) minkmspinner.getSelectedItem()).getValue());
			criteria.setMinKM(km);
		}
		if (maxkmspinner!=null&&maxkmspinner.getSelectedItem()!=null&&maxkmspinner.getSelectedItem() instanceof KM && ((KM) maxkmspinner.getSelectedItem()).getValue()>=0) {
			String km = Integer.toString(((KM) maxkmspinner.getSelectedItem()).getValue());
			criteria.setMaxKM(km);
		}
		// Years follow the same rule as prices: any value of 0 or more is kept.
		if (minyearspinner!=null&&minyearspinner.getSelectedItem()!=null&&minyearspinner.getSelectedItem() instanceof Year && ((Year) minyearspinner.getSelectedItem()).getValue()>=0) {
			String year = Integer.toString(((Year) minyearspinner.getSelectedItem()).getValue());
			criteria.setMinYear(year);
		}
		if (maxyearspinner!=null&&maxyearspinner.getSelectedItem()!=null&&maxyearspinner.getSelectedItem() instanceof Year && ((Year) maxyearspinner.getSelectedItem()).getValue()>=0) {
			String year = Integer.toString(((Year) maxyearspinner.getSelectedItem()).getValue());
			criteria.setMaxYear(year);
		}
		// Gear and guaranty are checked by getValue instead of an ID.
		if (gearspinner!=null&&gearspinner.getSelectedItem()!=null&&gearspinner.getSelectedItem() instanceof Gear && ((Gear) gearspinner.getSelectedItem()).getValue()!=null) {
			Gear gear = (Gear) gearspinner.getSelectedItem();
			criteria.setGear(gear);
		}
		// Coordinates win over the text field: while the context holds a position, the typed
		// location is never read, so both are never set together. Only latitude and longitude are
		// copied into a new GeoLocation.
		if (this.getContext()!=null&& this.getContext().getCoordinates()!=null){
    		criteria.setCoordinates(new GeoLocation(this.getContext().getCoordinates().getLatitude(), this.getContext().getCoordinates().getLongitude()));
        } else if (location !=null && location.getText()!=null) {
        	// An empty field still sets an empty location string.
        	criteria.setLocation(location.getText().toString());
        }
       
		if (labelspinner!=null&&labelspinner.getSelectedItem()!=null&&labelspinner.getSelectedItem() instanceof Label && ((Label) labelspinner.getSelectedItem()).getID()!=null) {
			Label label = (Label) labelspinner.getSelectedItem();
			criteria.setLabel(label);
		}
		if (guarantyspinner!=null&&guarantyspinner.getSelectedItem()!=null&&guarantyspinner.getSelectedItem() instanceof Guaranty && ((Guaranty) guarantyspinner.getSelectedItem()).getValue()!=null) {
			Guaranty guaranty = (Guaranty) guarantyspinner.getSelectedItem();
			criteria.setGuaranty(guaranty);
		}
		// An unchecked box is stored explicitly as false; with no checkbox the photo flag is left
		// untouched.
		if (withphoto!=null){
			criteria.setPhoto(withphoto.isChecked());
		}
		
		return criteria;
	}
	
	@Override
	public IObjectTask initPage (CarClassifiedCriteria criteria){
		// Parameters are built from the criteria first; the page and the returned task are both
		// keyed by the same criteria id.
		String params = CarClassifiedCriteria.createListePAParams(criteria);
		CCResultsPage.createPage(this.getContext(), this.getCriteriaID()) ;
		return new PAIOTask(this.getContext(), this.getCriteriaID(),params);
	}
	
	/**
	 * Gives each search its own criteria object, built with a Math.random() value.
	 */
	public CarClassifiedCriteria createInstance()
	{
		return new CarClassifiedCriteria(Math.random());
	}

	@Override
	protected void trackPageView() {
		GoogleAnalyticsTracker.getInstance().trackPageView("/ListingAnnonces");
	}

}
