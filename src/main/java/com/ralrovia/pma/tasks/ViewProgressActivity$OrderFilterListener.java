package com.ralrovia.pma.tasks;

import android.content.DialogInterface;

import java.util.Collections;

class ViewProgressActivity$OrderFilterListener
  implements DialogInterface.OnClickListener
{
  final ViewProgressActivity activity;
  /**
   * Labels shown in the dialog, indexed by the position passed to onClick.
   */
  private final CharSequence[] choiceList;
  
  ViewProgressActivity$OrderFilterListener(ViewProgressActivity paramViewProgressActivity, CharSequence[] paramArrayOfCharSequence)
  {
    activity = paramViewProgressActivity;
    choiceList = paramArrayOfCharSequence;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Labels are matched ignoring case. If none of the four matches, category_header keeps its old
    // value and the old ordering is applied again.
    if (choiceList[paramInt].toString().equalsIgnoreCase(activity.getResources().getString(2131231008))) {
      activity.category_header = "per_date";
    }
    if (choiceList[paramInt].toString().equalsIgnoreCase(activity.getResources().getString(2131231011))) {
      activity.category_header = "per_status";
    }
    if (choiceList[paramInt].toString().equalsIgnoreCase(activity.getResources().getString(2131231010))) {
      activity.category_header = "per_project";
    }
    if (choiceList[paramInt].toString().equalsIgnoreCase(activity.getResources().getString(2131231012))) {
      activity.category_header = "per_priority";
    }
    String str1 = activity.category_header;
    // order_selected keeps the index and selected_order keeps its string form; for example,
    // position 2 is stored as 2 and "2".
    activity.order_selected = paramInt;
    paramDialogInterface.dismiss();
    activity.order_filter = activity.category_header;
    activity.selected_order = String.valueOf(activity.order_selected);
    // Each branch sorts first, so generateHeaders reads updatingList in its new order.
    if (activity.category_header.equalsIgnoreCase("per_priority"))
    {
      Collections.sort(activity.updatingList, activity.priorityComparator);
      activity.adapter.setCategory("per_priority");
      activity.headersList = activity.generateHeaders(activity.updatingList, "TAG_PRIORITY", activity.orderId, "priority");
      activity.adapter.setHeaders(activity.headersList);
    }
    if (activity.category_header.equalsIgnoreCase("per_date"))
    {
      Collections.sort(activity.updatingList, activity.dateComparator);
      activity.adapter.setCategory("per_date");
      activity.headersList = activity.generateHeaders(activity.updatingList, "TAG_UPDATE_DATE", activity.orderId, "enddate");
      activity.adapter.setHeaders(activity.headersList);
    }
    if (activity.category_header.equalsIgnoreCase("per_project"))
    {
      // The customer ordering sorts on id_cliente as strings and groups the headers on the same
      // key.
      Collections.sort(activity.updatingList, activity.customerComparator);
      activity.adapter.setCategory("per_project");
      activity.headersList = activity.generateHeaders(activity.updatingList, "id_cliente", activity.orderId, "customer");
      activity.adapter.setHeaders(activity.headersList);
    }
    if (activity.category_header.equalsIgnoreCase("per_status"))
    {
      // StatusComparator compares in reverse, so status headers come out in descending order.
      Collections.sort(activity.updatingList, activity.statusComparator);
      activity.adapter.setCategory("per_status");
      activity.headersList = activity.generateHeaders(activity.updatingList, "estado", activity.orderId, "status");
      activity.adapter.setHeaders(activity.headersList);
    }
    // None of the four label matches sets "none", so this branch runs only when category_header
    // already held "none"; it skips sorting and groups on id_tarea.
    if (activity.category_header.equalsIgnoreCase("none"))
    {
      activity.adapter.setCategory("none");
      activity.headersList = activity.generateHeaders(activity.updatingList, "id_tarea", activity.orderId, "none");
      activity.adapter.setHeaders(activity.headersList);
    }
    // One notifyDataSetChanged at the end redraws the list whichever branch ran.
    activity.adapter.notifyDataSetChanged();
  }
}
