package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.content.Intent;

class ViewTasksMessagesActivity$CustomerFilterListener implements DialogInterface.OnClickListener {
    final /* synthetic */ ViewTasksMessagesActivity this$0;

    ViewTasksMessagesActivity$CustomerFilterListener(ViewTasksMessagesActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.this$0.customerFilter = this.this$0.listaSeleccion[which].toString();
        if (this.this$0.customerFilter.equalsIgnoreCase("all")) {
            this.this$0.customerFilter = "Todos";
        }
        // The filtered list starts over, so paging goes back to the first page.
        this.this$0.list_offset = 0;
        this.this$0.customer_selected = which;
        dialog.dismiss();
        // The activity restarts itself with every filter passed as extras. customer_selected is
        // passed as a String, and finish runs before startActivity.
        Intent ta = new Intent(this.this$0, ViewTasksMessagesActivity.class);
        ta.addFlags(65536);
        ta.putExtra("priority_filter", this.this$0.priority_filter);
        ta.putExtra("priority_selected", this.this$0.selected_priority);
        ta.putExtra("customer_filter", this.this$0.customerFilter);
        ta.putExtra("customer_selected", String.valueOf(this.this$0.customer_selected));
        ta.putExtra("type_filter", this.this$0.type_filter);
        ta.putExtra("type_selected", this.this$0.selected_type);
        ta.putExtra("order_filter", ViewTasksMessagesActivity.order_filter);
        ta.putExtra("order_selected", this.this$0.selected_order);
        ta.putExtra("owner", this.this$0.progress_owner);
        ta.putExtra(this.this$0.show_finished_tasks, this.this$0.show_finished);
        this.this$0.finish();
        this.this$0.startActivity(ta);
    }
}
