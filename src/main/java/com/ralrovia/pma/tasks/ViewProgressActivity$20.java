package com.ralrovia.pma.tasks;

import android.view.View;

class ViewProgressActivity$20
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$20(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  /**
   * Delegates the customer button to the activity's showCustomerFilterClick().
   */
  public void onClick(View paramView)
  {
    activity.showCustomerFilterClick();
  }
}
