package com.ralrovia.pma.tasks;

import android.view.View;

class ViewProgressActivity$15
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$15(ViewProgressActivity paramViewProgressActivity)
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
