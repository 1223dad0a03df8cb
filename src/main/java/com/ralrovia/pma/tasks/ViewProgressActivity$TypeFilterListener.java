/*
 * Handles a choice in ViewProgressActivity's type-filter dialog. It maps the chosen label to a
 * type filter, closes the dialog and the current screen, and starts the screen for that type,
 * passing the current filters as Intent extras. The avance, owner and team filters reopen
 * ViewProgressActivity with a progress_owner value. The tarea and mensaje filters open their own
 * screens with their fixed order and owner values.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.content.Intent;

class ViewProgressActivity$TypeFilterListener
  implements DialogInterface.OnClickListener
{
  final ViewProgressActivity activity;
  /**
   * The labels shown in the dialog, indexed by the position the click reports.
   */
  private final CharSequence[] choiceList;
  
  ViewProgressActivity$TypeFilterListener(ViewProgressActivity paramViewProgressActivity, CharSequence[] paramArrayOfCharSequence)
  {
    activity = paramViewProgressActivity;
    choiceList = paramArrayOfCharSequence;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Each label is compared case-insensitively with a string resource. A label that matches none
    // leaves typeFilter unchanged, and the branches below then follow that earlier value.
    if (choiceList[paramInt].toString().equalsIgnoreCase(activity.getResources().getString(2131231051))) {
      activity.typeFilter = "Mensaje";
    }
    if (choiceList[paramInt].toString().equalsIgnoreCase(activity.getResources().getString(2131231050))) {
      activity.typeFilter = "Tarea";
    }
    if (choiceList[paramInt].toString().equalsIgnoreCase(activity.getResources().getString(2131231066))) {
      activity.typeFilter = "Avance";
    }
    if (choiceList[paramInt].toString().equalsIgnoreCase(activity.getResources().getString(2131231071))) {
      activity.typeFilter = "owner";
    }
    if (choiceList[paramInt].toString().equalsIgnoreCase(activity.getResources().getString(2131231075))) {
      activity.typeFilter = "team";
    }
    // Resets paging so the reopened list starts at its first item. type_selected keeps the clicked
    // index, which is passed on as text below.
    activity.list_offset = 0;
    activity.type_selected = paramInt;
    paramDialogInterface.dismiss();
    Intent localIntent = null;
    // These checks ignore case, so "Avance" set above matches "avance".
    if (activity.typeFilter.equalsIgnoreCase("avance"))
    {
      localIntent = new Intent(activity, ViewProgressActivity.class);
      activity.progress_owner = "all";
      localIntent.putExtra("order_filter", activity.order_filter);
      localIntent.putExtra("order_selected", activity.selected_order);
      localIntent.putExtra("owner", activity.progress_owner);
    }
    else if (activity.typeFilter.equalsIgnoreCase("owner"))
    {
      localIntent = new Intent(activity, ViewProgressActivity.class);
      activity.progress_owner = "owner";
      localIntent.putExtra("order_filter", activity.order_filter);
      localIntent.putExtra("order_selected", activity.selected_order);
      localIntent.putExtra("owner", activity.progress_owner);
    }
    else if (activity.typeFilter.equalsIgnoreCase("team"))
    {
      localIntent = new Intent(activity, ViewProgressActivity.class);
      activity.progress_owner = "team";
      localIntent.putExtra("order_filter", activity.order_filter);
      localIntent.putExtra("order_selected", activity.selected_order);
      localIntent.putExtra("owner", activity.progress_owner);
    }
    else if (activity.typeFilter.equalsIgnoreCase("tarea"))
    {
      localIntent = new Intent(activity, ViewTasksActivity.class);
      localIntent.putExtra("order_filter", activity.TASKS_ORDER);
      localIntent.putExtra("order_selected", activity.TASKS_ORDER);
      localIntent.putExtra("owner", activity.TASK_OWNER);
    }
    else if (activity.typeFilter.equalsIgnoreCase("mensaje"))
    {
      localIntent = new Intent(activity, ViewTasksMessagesActivity.class);
      // The message screen gets "Tarea" as its type_filter extra, not "Mensaje", because this
      // assignment runs before the shared extras below are added.
      activity.typeFilter = "Tarea";
      localIntent.putExtra("order_filter", activity.MESSAGES_ORDER);
      localIntent.putExtra("order_selected", activity.MESSAGES_ORDER);
      localIntent.putExtra("owner", activity.MESSAGE_OWNER);
    }
    localIntent.addFlags(65536);
    localIntent.putExtra("type_filter", activity.typeFilter);
    localIntent.putExtra("type_selected", String.valueOf(activity.type_selected));
    localIntent.putExtra("priority_filter", activity.priority_filter);
    localIntent.putExtra("priority_selected", activity.selected_priority);
    localIntent.putExtra("customer_filter", activity.customer_filter);
    localIntent.putExtra("customer_selected", activity.selected_customer);
    // The key of this extra is a field value, not a fixed string.
    localIntent.putExtra(activity.show_finished_tasks, activity.show_finished);
    // The current screen is finished before the new one starts, so the old filtered list does not
    // stay in the back stack.
    activity.finish();
    activity.startActivity(localIntent);
  }
}
