/*
 * Switches from the progress screen to the project list, closing this screen first.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.projects.ViewProjectsActivity;

class ViewProgressActivity$ViewProjectsClick
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$ViewProjectsClick(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(activity, ViewProjectsActivity.class);
    // The project screen starts with every filter reset to its all value and Proyecto as the type.
    // Only the order and owner come from the activity's project settings.
    localIntent.putExtra("priority_filter", "Todos");
    localIntent.putExtra("priority_selected", "All");
    localIntent.putExtra("customer_filter", "Todos");
    localIntent.putExtra("customer_selected", "All");
    localIntent.putExtra("type_filter", "Proyecto");
    localIntent.putExtra("type_selected", "Proyectos");
    localIntent.putExtra("progress_filter", "All");
    localIntent.putExtra("progress_selected", "All");
    localIntent.putExtra("order_filter", activity.PROJECTS_ORDER);
    localIntent.putExtra("order_selected", activity.PROJECTS_ORDER);
    localIntent.putExtra("owner", activity.PROJECT_OWNER);
    // finish runs before startActivity, so the progress screen leaves the back stack.
    activity.finish();
    activity.startActivity(localIntent);
  }
}
