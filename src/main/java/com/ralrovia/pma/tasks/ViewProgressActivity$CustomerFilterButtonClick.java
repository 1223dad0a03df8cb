/*
 * Holds the ViewProgressActivity given at construction and forwards each click on the customer
 * button to it; the listener keeps no state of its own.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class ViewProgressActivity$CustomerFilterButtonClick
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$CustomerFilterButtonClick(ViewProgressActivity paramViewProgressActivity)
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
