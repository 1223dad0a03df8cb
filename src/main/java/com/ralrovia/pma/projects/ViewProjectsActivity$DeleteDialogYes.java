/*
 * On confirmation, starts a ViewProjectsActivity$DeleteProject task for the activity with an empty
 * argument array.
 */
package com.ralrovia.pma.projects;

import android.content.DialogInterface;

class ViewProjectsActivity$DeleteDialogYes implements DialogInterface.OnClickListener {
	final ViewProjectsActivity activity;

	ViewProjectsActivity$DeleteDialogYes(ViewProjectsActivity viewprojectsactivity) {
		this.activity = viewprojectsactivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		new ViewProjectsActivity$DeleteProject(this.activity)
				.execute(new String[0]);
	}
}
