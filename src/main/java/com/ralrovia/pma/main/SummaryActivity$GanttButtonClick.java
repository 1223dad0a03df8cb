package com.ralrovia.pma.main;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.ralrovia.pma.R;
import com.ralrovia.pma.gantt.GanttCalendarView;

import java.util.Calendar;
import java.util.List;

/**
 * Implementa la interfaz onClick para los botones.
 */
class SummaryActivity$GanttButtonClick implements View.OnClickListener {
	final SummaryActivity activity;
	
	SummaryActivity$GanttButtonClick(SummaryActivity activity)
	{
	  this.activity = activity;
	}

    public void onClick(View v) 
    {
    	//send click event to google analytics
		activity.easyTracker.send(MapBuilder.createEvent("ViewGantt",     // Event category (required)
                "Click",  				// Event action (required)
                "view_gantt_button", 	// Event label
                null)            		// Event value
				.build());
		activity.hideMenu();	// hide side menu after selecting a button
		//view gantt
		//verifico que existan proyecto	
		if (activity.dbUpdate.isValidTable("proyecto"))
		{
			List<String> projects_ids = activity.db.getProjectsIds();
			if(projects_ids.size()>0)
			{		
				// The first id returned becomes the project shown. The ids are strings, so a
				// non-numeric entry throws NumberFormatException here.
				activity.projectID = Integer.parseInt(projects_ids.get(0));
				Intent iGantt = new Intent(activity.context, GanttCalendarView.class);
				// Today's date as a four-digit year, month and day joined by hyphens.
				String date = String.valueOf(DateFormat.format("yyyy-MM-dd", Calendar.getInstance()));
				CharSequence projectId = String.valueOf(activity.projectID);
				iGantt.putExtra("date", date);
				iGantt.putExtra("projectID", activity.projectID);
				// selected_project 0 matches index 0 of the id list used above.
				iGantt.putExtra("selected_project", 0);
				activity.startActivity(iGantt);
			}
			else Toast.makeText(activity.context, R.string.gantt_chart_no_data, Toast.LENGTH_SHORT).show();
		} 
		else Toast.makeText(activity.context, R.string.gantt_chart_no_data, Toast.LENGTH_SHORT).show();		
    }
    
    
   
}
