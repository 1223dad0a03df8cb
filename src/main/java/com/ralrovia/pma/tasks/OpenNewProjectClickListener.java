/*
 * Opens NewProjectActivity from the projects package on click, passing the text form of isServerOk
 * as internet_status and "tasks" as last_activity.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.projects.NewProjectActivity;

class OpenNewProjectClickListener  implements View.OnClickListener
{
	final ViewTasksActivity activity;
	OpenNewProjectClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {	

		String isConn = String.valueOf(activity.isServerOk);
		Intent in = new Intent(activity,NewProjectActivity.class);
		in.putExtra("internet_status",isConn);
		in.putExtra("last_activity", "tasks");
		activity.startActivity(in);
	}
}
