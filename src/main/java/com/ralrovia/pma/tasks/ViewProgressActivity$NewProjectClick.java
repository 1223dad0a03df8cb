package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.projects.NewProjectActivity;

class ViewProgressActivity$NewProjectClick
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$NewProjectClick(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(activity, NewProjectActivity.class);
    // last_activity here is "tasks", not "progress" as the task and message buttons send.
    // Reachability is sent as "true"/"false" text.
    localIntent.putExtra("internet_status", String.valueOf(activity.isServerOk));
    localIntent.putExtra("last_activity", "tasks");
    activity.startActivity(localIntent);
  }
}
