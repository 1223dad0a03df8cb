package com.ralrovia.pma.tasks;

import android.view.View;

class ShowCustomerFilterClickListener  implements View.OnClickListener
{
	final ViewTasksActivity activity;
	ShowCustomerFilterClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {
		// This forwards the tap to the activity, which does the work.
		activity.showCustomerFilterClick();
		}
}
