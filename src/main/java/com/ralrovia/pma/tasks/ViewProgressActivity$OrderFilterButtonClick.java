/*
 * Holds the ViewProgressActivity given at construction and forwards each click on the order button
 * to it; the listener keeps no state of its own.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

class ViewProgressActivity$OrderFilterButtonClick
  implements View.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$OrderFilterButtonClick(ViewProgressActivity paramViewProgressActivity)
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
