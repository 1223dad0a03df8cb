package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

class ViewProgressActivity$NewTaskClick
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$NewTaskClick(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(activity, NewTaskActivity.class);
    // This activity is not finished, so back returns here. isServerOk is sent as "true"/"false"
    // text, and last_activity is "progress".
    localIntent.putExtra("internet_status", String.valueOf(activity.isServerOk));
    localIntent.putExtra("last_activity", "progress");
    activity.startActivity(localIntent);
  }
}
