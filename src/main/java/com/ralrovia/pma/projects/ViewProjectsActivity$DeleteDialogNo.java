/*
 * Handles declining project deletion. It calls generateChecked on the adapter, clears the list's
 * choice marks on API 17 and later, and drops mMode, the same steps as
 * DeleteModeCallback.onDestroyActionMode.
 */
package com.ralrovia.pma.projects;

import android.content.DialogInterface;
import android.os.Build;

class ViewProjectsActivity$DeleteDialogNo implements DialogInterface.OnClickListener {
	final ViewProjectsActivity activity;

	ViewProjectsActivity$DeleteDialogNo(ViewProjectsActivity viewprojectsactivity) {
		this.activity = viewprojectsactivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.adapter.generateChecked();

		if (Build.VERSION.SDK_INT >= 17) {
			this.activity.list.clearChoices();
			this.activity.list.invalidateViews();
		}
		this.activity.mMode = null;
	}
}
