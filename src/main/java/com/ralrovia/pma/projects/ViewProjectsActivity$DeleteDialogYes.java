package com.ralrovia.pma.projects;

import android.content.DialogInterface;

class ViewProjectsActivity$DeleteDialogYes implements DialogInterface.OnClickListener {
	final /* synthetic */ ViewProjectsActivity this$0;

	ViewProjectsActivity$DeleteDialogYes(ViewProjectsActivity viewprojectsactivity) {
		this.this$0 = viewprojectsactivity;
	}

	/**
	 * Confirming runs DeleteProject, which takes the projects to delete from deleteList, not from
	 * its arguments.
	 */
	public void onClick(DialogInterface dialog, int which) {
		new ViewProjectsActivity$DeleteProject(this.this$0)
				.execute(new String[0]);
	}
}
