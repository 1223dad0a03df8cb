package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.tasks.ViewTasksActivity;

class ViewProjectsActivity$TasksNavClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$TasksNavClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Opens the task list with customer and priority reset to all and the type fixed to tasks.
        Intent it = new Intent(this.activity, ViewTasksActivity.class);
        it.putExtra("customer_filter", "Todos");
        it.putExtra("customer_selected", "All");
        it.putExtra("priority_filter", "Todos");
        it.putExtra("priority_selected", "All");
        it.putExtra("type_filter", "Tarea");
        it.putExtra("type_selected", "Tareas");
        // Order and owner come from this activity's fields, so the task list keeps the user's last
        // choice.
        it.putExtra("order_filter", this.activity.TASKS_ORDER);
        it.putExtra("order_selected", this.activity.TASKS_ORDER);
        it.putExtra("owner", this.activity.TASK_OWNER);
        // Finished before starting, so Back does not return to the projects list.
        this.activity.finish();
        this.activity.startActivity(it);
    }
}
