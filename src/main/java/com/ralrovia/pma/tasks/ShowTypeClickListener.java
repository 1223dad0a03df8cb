package com.ralrovia.pma.tasks;

import android.view.View;

class ShowTypeClickListener  implements View.OnClickListener
{
	final ViewTasksActivity activity;
	ShowTypeClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {
		// The activity holds all the logic; this only forwards the tap.
		activity.showTypeButtonClick();
	}
}
