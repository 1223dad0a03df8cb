/*
 * Click handler that finishes the activity. The transition override is called right after finish,
 * so the given enter and exit animations replace the default closing one.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

import com.ralrovia.pma.R;

class FinishClickListener implements View.OnClickListener {

	final ViewTasksMessagesActivity activity;

	FinishClickListener(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.left_fragment_enter, R.anim.right_fragment_exit);		
	}
}
