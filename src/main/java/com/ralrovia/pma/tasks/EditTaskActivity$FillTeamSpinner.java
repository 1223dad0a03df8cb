/*
 * Runnable that installs a prepared adapter on the team spinner and selects the item equal to
 * team. It changes views, so it must run on the UI thread.
 */
package com.ralrovia.pma.tasks;

import android.widget.ArrayAdapter;

// Team

class EditTaskActivity$FillTeamSpinner implements Runnable {
	EditTaskActivity$FillTeamSpinner(EditTaskActivity editTaskActivity, ArrayAdapter arrayAdapter, String team) {
        activity = editTaskActivity;
        dataAdapter = arrayAdapter;
        this.team = team;
    }

    public void run() {
        activity.spinnerTeam.setAdapter(dataAdapter);
        // getPosition returns -1 when team is not in the adapter.
        activity.spinnerTeam.setSelection(dataAdapter.getPosition(team));
    }

    final EditTaskActivity activity;
    private final ArrayAdapter dataAdapter;
    private final String team;
}
