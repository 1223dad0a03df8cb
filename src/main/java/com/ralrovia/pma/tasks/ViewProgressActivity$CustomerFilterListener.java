/*
 * Applies the customer picked in the filter dialog by restarting ViewProgressActivity. The chosen
 * label goes into customerFilter, the list offset returns to 0 and the index is kept. The dialog
 * is dismissed, then the current screen finishes and a new one starts with every filter in its
 * extras.
 */
package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.content.Intent;

class ViewProgressActivity$CustomerFilterListener
  implements DialogInterface.OnClickListener
{
  final ViewProgressActivity activity;
  
  ViewProgressActivity$CustomerFilterListener(ViewProgressActivity paramViewProgressActivity)
  {
    activity = paramViewProgressActivity;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    activity.customerFilter = activity.listaSeleccion[paramInt].toString();
    if (activity.customerFilter.equalsIgnoreCase("all")) {
      activity.customerFilter = "Todos";
    }
    activity.list_offset = 0;
    activity.customer_selected = paramInt;
    paramDialogInterface.dismiss();
    // Reopens this activity with paging at offset 0 and the new customer filter with its index as
    // a string. All other filters are copied from the current ones.
    Intent localIntent = new Intent(activity, ViewProgressActivity.class);
    // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION, so the restart shows no transition.
    localIntent.addFlags(65536);
    localIntent.putExtra("priority_filter", activity.priority_filter);
    localIntent.putExtra("priority_selected", activity.selected_priority);
    localIntent.putExtra("customer_filter", activity.customerFilter);
    localIntent.putExtra("customer_selected", String.valueOf(activity.customer_selected));
    localIntent.putExtra("type_filter", activity.type_filter);
    localIntent.putExtra("type_selected", activity.selected_type);
    localIntent.putExtra("order_filter", activity.order_filter);
    localIntent.putExtra("order_selected", activity.selected_order);
    localIntent.putExtra("owner", activity.progress_owner);
    // The key is the value held in show_finished_tasks, not a fixed string.
    localIntent.putExtra(activity.show_finished_tasks, activity.show_finished);
    activity.finish();
    activity.startActivity(localIntent);
  }
}
