/*
 * Dialog button handler that undoes a multi-select on the task list: it resets the adapter's
 * checked state, clears list choices on newer platforms and drops the stored action mode.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.os.Build;

class CancelSelectionListener implements android.content.DialogInterface.OnClickListener {

	final ViewTasksActivity activity;
	CancelSelectionListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		
				activity.adapter.generateChecked();
				// The list is cleared and redrawn only on API 17 and up; older versions reset just
				// the adapter state and mMode.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		    		{
		    		activity.list.clearChoices();
		    		activity.list.invalidateViews();
		    		}
				
				activity.mMode = null;
		
	}

}
