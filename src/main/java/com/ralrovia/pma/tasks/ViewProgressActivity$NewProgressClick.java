package com.ralrovia.pma.tasks;

import android.view.View;

class ViewProgressActivity$NewProgressClick
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$NewProgressClick(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  /**
   * Delegates to the same addItem() action as the other add button.
   */
  public void onClick(View paramView)
  {
    activity.addItem();
  }
}
