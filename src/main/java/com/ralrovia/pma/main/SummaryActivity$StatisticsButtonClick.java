package com.ralrovia.pma.main;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.ralrovia.pma.indicators.tasksIndicatorsDashboard;

/**
 * Implementa la interfaz onClick para los botones.
 */
class SummaryActivity$StatisticsButtonClick implements View.OnClickListener{
	final SummaryActivity activity;
	
	SummaryActivity$StatisticsButtonClick(SummaryActivity activity)
	{
	  this.activity = activity;
	}

    /**
     * Opens the statistics dashboard. Unlike the other buttons it passes no extras, so the
     * dashboard opens without any filter.
     */
    public void onClick(View v) 
    {
    	//send click event to google analytics
		activity.easyTracker.send(MapBuilder.createEvent("ViewStatistics",     // Event category (required)
                "Click",  				// Event action (required)
                "view_statistics_button", // Event label
                null)            		// Event value
				.build());
		// The menu is hidden before the new activity starts, as with every other button.
		activity.hideMenu();	// hide side menu after selecting a button
		//view statistics
		Intent i = new Intent(activity.context,tasksIndicatorsDashboard.class);				
			
		//Comienza la activity		
		activity.startActivity(i);				
    }
    
    
   
}
