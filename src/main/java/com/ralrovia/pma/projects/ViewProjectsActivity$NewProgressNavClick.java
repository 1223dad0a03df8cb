/*
 * Click handler that opens NewProgressActivity over the projects screen, which stays open, passing
 * the server status and "tasks" as the last activity.
 */
package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.tasks.NewProgressActivity;

class ViewProjectsActivity$NewProgressNavClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$NewProgressNavClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent addTeams = new Intent(this.activity, NewProgressActivity.class);
        // String.valueOf turns the status into a String extra, so the receiver must read it as
        // text.
        addTeams.putExtra("internet_status", String.valueOf(this.activity.isServerOk));
        addTeams.putExtra("last_activity", "tasks");
        this.activity.startActivity(addTeams);
    }
}
