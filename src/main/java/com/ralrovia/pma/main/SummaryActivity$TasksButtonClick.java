package com.ralrovia.pma.main;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.ralrovia.pma.tasks.ViewTasksActivity;

/**
 * Implementa la interfaz onClick para los botones.
 */
class SummaryActivity$TasksButtonClick implements View.OnClickListener 
{
	final SummaryActivity activity;
	
	SummaryActivity$TasksButtonClick(SummaryActivity activity)
	{
	  this.activity = activity;
	}

    /**
     * Opens the task list with every filter at its default value. Each *_filter extra carries the
     * Spanish label and each *_selected extra the English one.
     */
    public void onClick(View v) 
    {
    	//send click event to google analytics
		activity.easyTracker.send(MapBuilder.createEvent("ViewTasks",     // Event category (required)
                "Click",  // Event action (required)
                "view_tasks_button",   // Event label
                null)            // Event value
				.build());
		activity.hideMenu();	// hide side menu after selecting a button
		//view tasks 
		Intent i = new Intent(activity.context, ViewTasksActivity.class);				
		
		// Envio los parametros por defecto para mostrar en el filtro de busqueda (Se usan en el titulo de la tarea)
		i.putExtra("priority_filter", "Todos");   
		// The priority and customer pair both start at the "all" value, so no filtering is applied
		// by them.
		i.putExtra("priority_selected", "All");
		i.putExtra("customer_filter", "Todos");
		i.putExtra("customer_selected", "All");
		i.putExtra("type_filter", "Tarea");
		i.putExtra("type_selected", "Tareas");
		// Order and owner come from fields on the activity rather than fixed defaults; the filter
		// and selected extras get the same order value.
		i.putExtra("order_filter", activity.TASKS_ORDER_FILTER);
		i.putExtra("order_selected", activity.TASKS_ORDER_FILTER);
		i.putExtra("owner", activity.TASK_OWNER);
			
		// Comienza la nueva activity		
		activity.startActivity(i);				
    }
    
    
   
}
