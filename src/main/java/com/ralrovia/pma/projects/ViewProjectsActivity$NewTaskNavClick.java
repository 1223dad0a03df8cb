package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.tasks.NewTaskActivity;

class ViewProjectsActivity$NewTaskNavClick implements View.OnClickListener {
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$NewTaskNavClick(ViewProjectsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent addTask = new Intent(this.this$0, NewTaskActivity.class);
        // internet_status is sent as a String here, not a boolean, so the receiver must read a
        // string.
        addTask.putExtra("internet_status", String.valueOf(this.this$0.isServerOk));
        addTask.putExtra("last_activity", "tasks");
        // This activity stays open, so Back returns here.
        this.this$0.startActivity(addTask);
    }
}
