package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.teams.NewTeamActivity;

class ViewProjectsActivity$NewTeamNavClick implements View.OnClickListener {
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$NewTeamNavClick(ViewProjectsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Not finished here, so Back from the new-team screen returns to this list.
        Intent addTeams = new Intent(this.this$0, NewTeamActivity.class);
        addTeams.putExtra("internet_status", this.this$0.isServerOk);
        // Both keys are set. "previus_activity" must stay spelled this way to match its reader.
        addTeams.putExtra("previus_activity", "projects");
        addTeams.putExtra("last_activity", "projects");
        this.this$0.startActivity(addTeams);
    }
}
