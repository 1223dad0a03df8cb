package com.ralrovia.pma.tasks;

import android.view.View;

class ShowOrderClickListener  implements View.OnClickListener
{
	final ViewTasksActivity activity;
	ShowOrderClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {
		// This only forwards the tap; the activity holds the ordering logic.
		activity.showOrderButtonClick();
		}
}
