package com.ralrovia.pma.tasks;

import android.view.View;

class ViewProgressActivity$21
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$21(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  /**
   * Delegates the order button to the activity's showOrderButtonClick().
   */
  public void onClick(View paramView)
  {
    activity.showOrderButtonClick();
  }
}
