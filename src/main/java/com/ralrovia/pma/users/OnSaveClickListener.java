/*
 * Starts a save of the checkboxes, online when the server answers and otherwise into the local
 * database.
 */
package com.ralrovia.pma.users;

import android.view.View;

class OnSaveClickListener implements View.OnClickListener {

	final EditPermissionsActivity activity;

	OnSaveClickListener(EditPermissionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Disabled so a second tap cannot start another save; each save path ends by finishing the
		// activity.
		activity.btnSave.setEnabled(false);
		activity.btnSave.setClickable(false);
		if(activity.getServerStatus()){
			new SavePermission(activity).execute();
		}else {
			new SavePermissionOffline(activity).execute();
		}
	}
};
