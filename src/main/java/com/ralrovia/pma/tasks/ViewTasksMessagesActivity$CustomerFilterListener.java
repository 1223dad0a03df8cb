package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.content.Intent;

class ViewTasksMessagesActivity$CustomerFilterListener implements DialogInterface.OnClickListener {
    final ViewTasksMessagesActivity activity;

    ViewTasksMessagesActivity$CustomerFilterListener(ViewTasksMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // listaSeleccion must still hold the labels the dialog showed. An index past its end
        // throws ArrayIndexOutOfBoundsException.
        this.activity.customerFilter = this.activity.listaSeleccion[which].toString();
        // Only "all" is translated. Any other customer label goes on exactly as chosen.
        if (this.activity.customerFilter.equalsIgnoreCase("all")) {
            this.activity.customerFilter = "Todos";
        }
        // The filtered list starts over, so paging goes back to the first page.
        this.activity.list_offset = 0;
        this.activity.customer_selected = which;
        dialog.dismiss();
        // The activity restarts itself with every filter passed as extras. customer_selected is
        // passed as a String, and finish runs before startActivity.
        Intent ta = new Intent(this.activity, ViewTasksMessagesActivity.class);
        // 65536 is FLAG_ACTIVITY_NO_ANIMATION, so the relaunch shows no transition.
        ta.addFlags(65536);
        ta.putExtra("priority_filter", this.activity.priority_filter);
        ta.putExtra("priority_selected", this.activity.selected_priority);
        ta.putExtra("customer_filter", this.activity.customerFilter);
        ta.putExtra("customer_selected", String.valueOf(this.activity.customer_selected));
        ta.putExtra("type_filter", this.activity.type_filter);
        ta.putExtra("type_selected", this.activity.selected_type);
        // order_filter is read as a static field of the activity class, while the other filters
        // come from the instance.
        ta.putExtra("order_filter", ViewTasksMessagesActivity.order_filter);
        ta.putExtra("order_selected", this.activity.selected_order);
        ta.putExtra("owner", this.activity.progress_owner);
        ta.putExtra(this.activity.show_finished_tasks, this.activity.show_finished);
        this.activity.finish();
        this.activity.startActivity(ta);
    }
}
