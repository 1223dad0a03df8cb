/*
 * Click handler that opens NewTaskActivity over the projects screen, which is not finished,
 * passing the server status and "tasks" as the last activity.
 */
package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.tasks.NewTaskActivity;

class ViewProjectsActivity$NewTaskNavClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$NewTaskNavClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent addTask = new Intent(this.activity, NewTaskActivity.class);
        // The status is sent as text through String.valueOf.
        addTask.putExtra("internet_status", String.valueOf(this.activity.isServerOk));
        addTask.putExtra("last_activity", "tasks");
        this.activity.startActivity(addTask);
    }
}
