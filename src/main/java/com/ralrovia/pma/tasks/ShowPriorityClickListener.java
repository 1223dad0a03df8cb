package com.ralrovia.pma.tasks;

import android.view.View;

class ShowPriorityClickListener  implements View.OnClickListener
{
	final ViewTasksActivity activity;
	ShowPriorityClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {
		// This only forwards the tap; the activity handles everything else.
		activity.showPriorityButtonClick();
		
		}
}
