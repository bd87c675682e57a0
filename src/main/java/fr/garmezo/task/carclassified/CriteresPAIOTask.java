/*
 * Refreshes the criteria data held by CriteresPAManager. doInBackground asks CarClassifiedIO for a
 * CriteresPAResponse, passing the flux date of the response already held, or null when there is
 * none or it has no date. It then stores the result in the manager and saves it, and onPostExecute
 * redraws the views from that stored state.
 */
package fr.garmezo.task.carclassified;

import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import fr.garmezo.json.CarClassifiedIO;
import fr.garmezo.objects.carclassified.CriteresPAResponse;
import fr.garmezo.task.IObjectTask;
import fr.garmezo.view.carclassified.CriteresPAManager;

import java.lang.ref.WeakReference;
import java.util.Date;

public class CriteresPAIOTask extends CriteresPAManager implements IObjectTask
{
	public CriteresPAIOTask(WeakReference<Context> context, TextView todaytext, Spinner brandspinner, Spinner labelspinner)
	{
		super(context, todaytext, brandspinner, labelspinner);
	}

	@Override
	public void doInBackground()
	{
		Date date = null;
		if(getCriteresPAResponse() != null && getCriteresPAResponse().getFluxDate() != null)
			date = getCriteresPAResponse().getFluxDate();
		
		CriteresPAResponse response = CarClassifiedIO.getCriterePA(date);
		setCriteresPAResponse(response);
		saveCriteresPAResponse(response);
	}

	@Override
	public void onPostExecute()
	{
		updateViews();
	}
}
