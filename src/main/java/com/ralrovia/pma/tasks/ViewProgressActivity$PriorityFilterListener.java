/*
 * Applies a choice from the priority dialog. The chosen label becomes the activity's
 * priorityFilter, with the English labels mapped to internal Spanish values, and the activity then
 * relaunches itself with that filter. The choice list is given at construction and indexed by the
 * clicked position.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.content.Intent;

class ViewProgressActivity$PriorityFilterListener
  implements DialogInterface.OnClickListener
{
  final ViewProgressActivity activity;
  /**
   * Must hold the dialog's labels in the same order, since onClick indexes it by the clicked
   * position.
   */
  private final CharSequence[] choiceList;
  
  ViewProgressActivity$PriorityFilterListener(ViewProgressActivity paramViewProgressActivity, CharSequence[] paramArrayOfCharSequence)
  {
    activity = paramViewProgressActivity;
    choiceList = paramArrayOfCharSequence;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // A label that matches none of the four English words is kept as it is. For example "High"
    // becomes "Alta", and "Alta" stays "Alta".
    activity.priorityFilter = choiceList[paramInt].toString();
    // The four checks are independent, but at most one can match. Each one replaces the value with
    // a Spanish word that no later check compares against.
    if (activity.priorityFilter.equalsIgnoreCase("high")) {
      activity.priorityFilter = "Alta";
    }
    if (activity.priorityFilter.equalsIgnoreCase("medium")) {
      activity.priorityFilter = "Media";
    }
    if (activity.priorityFilter.equalsIgnoreCase("low")) {
      activity.priorityFilter = "Baja";
    }
    if (activity.priorityFilter.equalsIgnoreCase("all")) {
      activity.priorityFilter = "Todos";
    }
    // The offset resets to 0, so the filtered list loads from its first page.
    activity.list_offset = 0;
    activity.priority_selected = paramInt;
    paramDialogInterface.dismiss();
    // Reopens this activity without animation (65536 is FLAG_ACTIVITY_NO_ANIMATION). Only the
    // priority pair is new, sent as the index string; every other filter is copied unchanged.
    Intent localIntent = new Intent(activity, ViewProgressActivity.class);
    localIntent.addFlags(65536);
    localIntent.putExtra("priority_filter", activity.priorityFilter);
    localIntent.putExtra("priority_selected", String.valueOf(activity.priority_selected));
    localIntent.putExtra("customer_filter", activity.customer_filter);
    localIntent.putExtra("customer_selected", activity.selected_customer);
    localIntent.putExtra("type_filter", activity.type_filter);
    localIntent.putExtra("type_selected", activity.selected_type);
    localIntent.putExtra("order_filter", activity.order_filter);
    localIntent.putExtra("order_selected", activity.selected_order);
    localIntent.putExtra("owner", activity.progress_owner);
    // The key of this extra is the value held in show_finished_tasks.
    localIntent.putExtra(activity.show_finished_tasks, activity.show_finished);
    // Finishing before the relaunch keeps copies of this screen from piling up.
    activity.finish();
    activity.startActivity(localIntent);
  }
}
