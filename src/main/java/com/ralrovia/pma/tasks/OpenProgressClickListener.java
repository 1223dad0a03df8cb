/*
 * Opens NewProgressActivity on click, passing the text form of isServerOk as internet_status and
 * "tasks" as last_activity.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

class OpenProgressClickListener  implements View.OnClickListener
{
	final ViewTasksActivity activity;
	OpenProgressClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {	
		
		String isConn = String.valueOf(activity.isServerOk);
		Intent in = new Intent(activity,NewProgressActivity.class);
		in.putExtra("internet_status",isConn);
		in.putExtra("last_activity", "tasks");
		activity.startActivity(in);
	}
}
