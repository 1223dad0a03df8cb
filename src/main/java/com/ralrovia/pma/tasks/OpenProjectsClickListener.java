/*
 * On click, closes the tasks activity and opens the projects list with fixed default priority,
 * customer and type filters, while the order and owner come from the tasks activity.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.projects.ViewProjectsActivity;

class OpenProjectsClickListener implements View.OnClickListener {
    final ViewTasksActivity owner;
    OpenProjectsClickListener(ViewTasksActivity ref){owner = ref;}
    @Override
    public void onClick(View v) {
        Intent viewProject = new Intent(owner, ViewProjectsActivity.class);
        viewProject.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        viewProject.putExtra("priority_filter", "Todos");
        viewProject.putExtra("customer_filter", "Todos");
        viewProject.putExtra("priority_selected", "All");
        viewProject.putExtra("customer_selected", "All");
        viewProject.putExtra("type_filter", "Proyecto");
        viewProject.putExtra("type_selected", "Proyectos");
        // Both order extras get the same value from the tasks activity.
        viewProject.putExtra("order_filter", owner.PROJECTS_ORDER);
        viewProject.putExtra("order_selected", owner.PROJECTS_ORDER);
        viewProject.putExtra("owner", owner.PROJECT_OWNER);
        // Finishing first removes the tasks screen from the back stack, so going back from the
        // projects list does not return here.
        owner.finish();
        owner.startActivity(viewProject);
    }
}
