package com.ralrovia.pma.projects;

import android.content.DialogInterface;

import com.ralrovia.pma.R;

import java.util.Collections;

class ViewProjectsActivity$OrderFilterListener implements DialogInterface.OnClickListener {
    private final CharSequence[] choiceList;
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$OrderFilterListener(ViewProjectsActivity this$0, CharSequence[] choiceList) {
        this.this$0 = this$0;
        this.choiceList = choiceList;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Matches the localized label. If no label matches, category_header keeps its previous
        // value.
        if (this.choiceList[which].toString().equalsIgnoreCase(this.this$0.getResources().getString(R.string.end))) {
            this.this$0.category_header = "per_enddate";
        }
        if (this.choiceList[which].toString().equalsIgnoreCase(this.this$0.getResources().getString(R.string.begin))) {
            this.this$0.category_header = "per_startdate";
        }
        if (this.choiceList[which].toString().equalsIgnoreCase(this.this$0.getResources().getString(R.string.status))) {
            this.this$0.category_header = "per_status";
        }
        if (this.choiceList[which].toString().equalsIgnoreCase(this.this$0.getResources().getString(R.string.customer))) {
            this.this$0.category_header = "per_customer";
        }
        if (this.choiceList[which].toString().equalsIgnoreCase(this.this$0.getResources().getString(R.string.priority))) {
            this.this$0.category_header = "per_priority";
        }
        // Stores the index. Stored as a String, it is what later restarts pass on.
        this.this$0.order_selected = which;
        dialog.dismiss();
        this.this$0.order_filter = this.this$0.category_header;
        this.this$0.selected_order = String.valueOf(this.this$0.order_selected);
        if (this.this$0.category_header.equalsIgnoreCase("per_priority")) {
            // Sorting comes before generateHeaders, so the headers are built from the sorted list.
            Collections.sort(this.this$0.updatingList, this.this$0.priorityComparator);
            this.this$0.adapter.setCategory("per_priority");
            this.this$0.headersList = this.this$0.generateHeaders(this.this$0.updatingList, "TAG_PRIORITY", "id_proyecto", "priority");
            this.this$0.adapter.setHeaders(this.this$0.headersList);
        }
        if (this.this$0.category_header.equalsIgnoreCase("per_enddate")) {
            Collections.sort(this.this$0.updatingList, this.this$0.endComparator);
            this.this$0.adapter.setCategory("per_enddate");
            this.this$0.headersList = this.this$0.generateHeaders(this.this$0.updatingList, "TAG_END_DATE", "id_proyecto", "enddate");
            this.this$0.adapter.setHeaders(this.this$0.headersList);
        }
        if (this.this$0.category_header.equalsIgnoreCase("per_startdate")) {
            Collections.sort(this.this$0.updatingList, this.this$0.startComparator);
            this.this$0.adapter.setCategory("per_startdate");
            this.this$0.headersList = this.this$0.generateHeaders(this.this$0.updatingList, "TAG_START_DATE", "id_proyecto", "startdate");
            this.this$0.adapter.setHeaders(this.this$0.headersList);
        }
        if (this.this$0.category_header.equalsIgnoreCase("per_customer")) {
            Collections.sort(this.this$0.updatingList, this.this$0.customerComparator);
            this.this$0.adapter.setCategory("per_customer");
            // Customer grouping uses the raw id_cliente value as the header key.
            this.this$0.headersList = this.this$0.generateHeaders(this.this$0.updatingList, "id_cliente", "id_proyecto", "customer");
            this.this$0.adapter.setHeaders(this.this$0.headersList);
        }
        if (this.this$0.category_header.equalsIgnoreCase("per_status")) {
            Collections.sort(this.this$0.updatingList, this.this$0.statusComparator);
            this.this$0.adapter.setCategory("per_status");
            this.this$0.headersList = this.this$0.generateHeaders(this.this$0.updatingList, "estado", "id_proyecto", "status");
            this.this$0.adapter.setHeaders(this.this$0.headersList);
        }
        // No choice above sets "none". This branch runs only if category_header already held
        // "none".
        if (this.this$0.category_header.equalsIgnoreCase("none")) {
            this.this$0.adapter.setCategory("none");
            this.this$0.headersList = this.this$0.generateHeaders(this.this$0.updatingList, "id_proyecto", "id_proyecto", "none");
            this.this$0.adapter.setHeaders(this.this$0.headersList);
        }
        // Only once, after the headers change, so the list redraws with the new order and groups.
        this.this$0.adapter.notifyDataSetChanged();
    }
}
