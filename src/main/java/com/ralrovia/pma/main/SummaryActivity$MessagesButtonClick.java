package com.ralrovia.pma.main;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.ralrovia.pma.tasks.ViewTasksMessagesActivity;

/**
 * Implementa la interfaz onClick para los botones.
 */
class SummaryActivity$MessagesButtonClick implements View.OnClickListener {
	final SummaryActivity activity;
	
	SummaryActivity$MessagesButtonClick(SummaryActivity activity)
	{
	  this.activity = activity;
	}

    /**
     * Opens the messages view with the same default extras as the task button.
     */
    public void onClick(View v) 
    {
    	//send click event to google analytics
		activity.easyTracker.send(MapBuilder.createEvent("ViewMessages",     // Event category (required)
                "Click",  				// Event action (required)
                "view_messages_button", // Event label
                null)            		// Event value
				.build());
		activity.hideMenu();	// hide side menu after selecting a button
		//view messages 
		Intent i = new Intent(activity.context, ViewTasksMessagesActivity.class);				
		
		// Envio los parametros por defecto para mostrar en el filtro de busqueda (Se usan en el titulo de la tarea)
		i.putExtra("priority_filter", "Todos");   
		i.putExtra("customer_filter", "Todos");
		i.putExtra("priority_selected", "All");
		i.putExtra("customer_selected", "All");
		// type_filter keeps the task label Tarea; only type_selected, Mensajes, marks this as the
		// messages view.
		i.putExtra("type_filter", "Tarea");	
		i.putExtra("type_selected", "Mensajes");
		// Order and owner are the message fields on the activity; the filter and selected extras
		// get the same order value.
		i.putExtra("order_filter", activity.MESSAGES_ORDER_FILTER);
		i.putExtra("order_selected", activity.MESSAGES_ORDER_FILTER);
		i.putExtra("owner", activity.MESSAGE_OWNER);
				
		// Comienza la nueva activity		
		activity.startActivity(i);				
    }
    
    
   
}
