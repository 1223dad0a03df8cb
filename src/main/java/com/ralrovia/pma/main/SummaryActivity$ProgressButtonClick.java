package com.ralrovia.pma.main;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.ralrovia.pma.tasks.ViewProgressActivity;

/**
 * Implementa la interfaz onClick para los botones.
 */
class SummaryActivity$ProgressButtonClick implements View.OnClickListener {
	final SummaryActivity activity;
	
	SummaryActivity$ProgressButtonClick(SummaryActivity activity)
	{
	  this.activity = activity;
	}

    /**
     * Opens the progress view with the same default extras as the task button, using the progress
     * labels, order and owner.
     */
    public void onClick(View v) 
    {
    	//send click event to google analytics
		activity.easyTracker.send(MapBuilder.createEvent("ViewProgress",     // Event category (required)
                "Click",  				// Event action (required)
                "view_progress_button", // Event label
                null)            		// Event value
				.build());
		activity.hideMenu();	// hide side menu after selecting a button
		//view progress
		Intent i = new Intent(activity.context, ViewProgressActivity.class);				
		
		// Envio los parametros por defecto para mostrar en el filtro de busqueda (Se usan en el titulo de la tarea)
		i.putExtra("priority_filter", "Todos");   
		// The order of these putExtra calls does not matter; each key is read by name.
		i.putExtra("customer_filter", "Todos");
		i.putExtra("priority_selected", "All");
		i.putExtra("customer_selected", "All");
		// type_filter and type_selected use the progress labels, singular and plural.
		i.putExtra("type_filter", "Avance");	
		i.putExtra("type_selected", "Avances");
		// Order and owner are the progress fields on the activity; the filter and selected extras
		// get the same order value.
		i.putExtra("order_filter", activity.PROGRESS_ORDER_FILTER);
		i.putExtra("order_selected", activity.PROGRESS_ORDER_FILTER);
		i.putExtra("owner", activity.PROGRESS_OWNER);	
				
		// Comienza la nueva activity		
		activity.startActivity(i);				
    }
    
    
   
}
