/*
 * Click handler that closes this activity and opens the projects list. Priority and customer
 * filters are reset to "all", the type is set to projects, and the activity's project order and
 * owner values are passed along.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.projects.ViewProjectsActivity;

class ViewProjectsClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	ViewProjectsClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, ViewProjectsActivity.class);
		i.putExtra("priority_filter", "Todos");
		i.putExtra("customer_filter", "Todos");
		i.putExtra("priority_selected", "All");
		i.putExtra("customer_selected", "All");
		i.putExtra("type_filter", "Proyecto");
		i.putExtra("type_selected", "Proyectos");
		// PROJECTS_ORDER fills both order extras.
		i.putExtra("order_filter",activity.PROJECTS_ORDER);
		i.putExtra("order_selected", activity.PROJECTS_ORDER);
		i.putExtra("owner", activity.PROJECT_OWNER);
		activity.finish();
		activity.startActivity(i);
		
	}
}
