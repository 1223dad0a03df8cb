package com.ralrovia.pma.projects;

import android.content.DialogInterface;
import android.os.Build;

class ViewProjectsActivity$DeleteDialogNo implements DialogInterface.OnClickListener {
	final /* synthetic */ ViewProjectsActivity this$0;

	ViewProjectsActivity$DeleteDialogNo(ViewProjectsActivity viewprojectsactivity) {
		this.this$0 = viewprojectsactivity;
	}

	/**
	 * Mirrors onDestroyActionMode: rebuilds the checked items, clears list choices on API 17 and
	 * above only, and forgets the mode.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.this$0.adapter.generateChecked();

		if (Build.VERSION.SDK_INT >= 17) {
			this.this$0.list.clearChoices();
			this.this$0.list.invalidateViews();
		}
		this.this$0.mMode = null;
	}
}
