package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

class ViewProgressActivity$NewMessageClick
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$NewMessageClick(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(activity, NewMessageActivity.class);
    // Opens a new message without finishing this screen. Reachability is sent as "true"/"false"
    // text, and last_activity is "progress".
    localIntent.putExtra("internet_status", String.valueOf(activity.isServerOk));
    localIntent.putExtra("last_activity", "progress");
    activity.startActivity(localIntent);
  }
}
