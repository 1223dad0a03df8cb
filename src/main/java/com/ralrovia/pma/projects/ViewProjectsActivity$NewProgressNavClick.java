package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.tasks.NewProgressActivity;

class ViewProjectsActivity$NewProgressNavClick implements View.OnClickListener {
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$NewProgressNavClick(ViewProjectsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent addTeams = new Intent(this.this$0, NewProgressActivity.class);
        // internet_status is passed as a String, like the new-task button does.
        addTeams.putExtra("internet_status", String.valueOf(this.this$0.isServerOk));
        addTeams.putExtra("last_activity", "tasks");
        // Not finished, so Back returns to this list.
        this.this$0.startActivity(addTeams);
    }
}
