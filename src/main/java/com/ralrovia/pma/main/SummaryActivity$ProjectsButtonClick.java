package com.ralrovia.pma.main;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.ralrovia.pma.projects.ViewProjectsActivity;

/**
 * Implementa la interfaz onClick para los botones.
 */
class SummaryActivity$ProjectsButtonClick implements View.OnClickListener
{
	final SummaryActivity activity;
	
	SummaryActivity$ProjectsButtonClick(SummaryActivity activity)
	{
	  this.activity = activity;
	}

    /**
     * Opens the project list. It sends the same default extras as the task button, with project
     * type labels and an added progress pair.
     */
    public void onClick(View v) 
    {
    	//send click event to google analytics
		activity.easyTracker.send(MapBuilder.createEvent("ViewProjects",     // Event category (required)
                "Click",  // Event action (required)
                "view_projects_button",   // Event label
                null)            // Event value
				.build());
		activity.hideMenu();	// hide side menu after selecting a button
		//view projects
		Intent i = new Intent(activity.context, ViewProjectsActivity.class);				
		
		// Envio los parametros por defecto para mostrar en el filtro de busqueda (Se usan en el titulo de la tarea)
		i.putExtra("priority_filter", "Todos");   
		i.putExtra("priority_selected", "All");
		i.putExtra("customer_filter", "Todos");
		i.putExtra("customer_selected", "All");
		// type_filter and type_selected use the project labels, singular and plural, in place of
		// the task ones.
		i.putExtra("type_filter", "Proyecto");
		i.putExtra("type_selected", "Proyectos");
		// The progress pair is passed as integers, unlike the string filters above: the filter
		// starts at 0 and the selection at 4.
		i.putExtra("progress_filter", 0);
		i.putExtra("progress_selected", 4);
		// Order and owner are the project fields on the activity, not the task ones.
		i.putExtra("order_filter", activity.PROJECTS_ORDER_FILTER);
		i.putExtra("order_selected",  activity.PROJECTS_ORDER_FILTER);	
		i.putExtra("owner", activity.PROJECT_OWNER);
			
		// Comienza la nueva activity		
		activity.startActivity(i);				
    }
    
    
   
}
