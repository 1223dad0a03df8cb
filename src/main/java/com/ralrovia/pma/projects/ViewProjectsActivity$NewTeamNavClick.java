/*
 * Click handler that opens NewTeamActivity over the still-open projects screen, setting both
 * "previus_activity" and "last_activity" to "projects".
 */
package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.teams.NewTeamActivity;

class ViewProjectsActivity$NewTeamNavClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$NewTeamNavClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent addTeams = new Intent(this.activity, NewTeamActivity.class);
        // Here isServerOk is put unconverted, so the extra's type follows the field's type rather
        // than the String the task and progress handlers send.
        addTeams.putExtra("internet_status", this.activity.isServerOk);
        addTeams.putExtra("previus_activity", "projects");
        addTeams.putExtra("last_activity", "projects");
        this.activity.startActivity(addTeams);
    }
}
