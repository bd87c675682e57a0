/*
 * Template for search buttons. onClick asks a subclass for criteria, registers them in the shared
 * context under this listener's criteria id, lets the subclass create the page and its loading
 * task, runs that task in the background and records a page view. Subclasses supply createCriteria
 * and initPage and may override trackPageView.
 */
package fr.garmezo.listener.carclassified;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import fr.garmezo.objects.carclassified.CarClassifiedContext;
import fr.garmezo.objects.carclassified.CarClassifiedCriteria;
import fr.garmezo.task.GenericAsyncTask;
import fr.garmezo.task.IObjectTask;

import java.lang.ref.WeakReference;

public abstract class ResultsButtonOnclickListener implements OnClickListener{
	private CarClassifiedContext context;
	private String criteriaid;
	
	public ResultsButtonOnclickListener(CarClassifiedContext context, String criteriaid) {
		this.context = context;
		this.criteriaid = criteriaid;
	}
	
	@Override
	public void onClick(View v) {
		CarClassifiedCriteria criteria = createCriteria();
		if (context!=null&& context.getContext()!=null&& criteria!=null){
			// Stored before initPage, which passes only the id on to the page and the task.
			context.addCriteria(getCriteriaID(), criteria);
			IObjectTask task = initPage(criteria);
			if (task!=null) {
				// The Android context is handed over through a weak reference, so the running task
				// does not keep it reachable.
				new GenericAsyncTask(new WeakReference<Context>(context.getContext())).execute(new IObjectTask[] {task});
			}
			trackPageView();
		}
	}
	
	/**
	 * Does nothing by default; subclasses override it to log their own page.
	 */
	protected void trackPageView(){
		
	}
	
	public CarClassifiedContext getContext() {
		return context;
	}

	public void setContext(CarClassifiedContext context) {
		this.context = context;
	}

	public String getCriteriaID() {
		return criteriaid;
	}

	public void setCriteriaID(String criteriaid) {
		this.criteriaid = criteriaid;
	}

	public abstract CarClassifiedCriteria createCriteria();
	
	public abstract IObjectTask initPage(CarClassifiedCriteria criteria);
}
