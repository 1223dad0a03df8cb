/*
 * Handles a choice in the ordering dialog. It maps the picked label to a category_header key and
 * records the index and filter on the activity. It then sorts updatingList in place with the
 * matching comparator and rebuilds the adapter's section headers. State is shared through the
 * activity's fields, so order_filter and selected_order keep the choice for restarts that pass
 * them on as extras. Unlike the customer and priority filter listeners, it reorders the current
 * list without relaunching the screen.
 */
package com.ralrovia.pma.projects;

import android.content.DialogInterface;

import com.ralrovia.pma.R;

import java.util.Collections;

class ViewProjectsActivity$OrderFilterListener implements DialogInterface.OnClickListener {
    /**
     * Labels in dialog order. The index which points into this array, so it must be the same array
     * the dialog was built from.
     */
    private final CharSequence[] choiceList;
    final ViewProjectsActivity activity;

    ViewProjectsActivity$OrderFilterListener(ViewProjectsActivity activity, CharSequence[] choiceList) {
        this.activity = activity;
        this.choiceList = choiceList;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Matches the localized label. If no label matches, category_header keeps its previous
        // value.
        if (this.choiceList[which].toString().equalsIgnoreCase(this.activity.getResources().getString(R.string.end))) {
            // The checks are separate ifs, not else-ifs, so if two localized labels were equal,
            // the later match would win.
            this.activity.category_header = "per_enddate";
        }
        if (this.choiceList[which].toString().equalsIgnoreCase(this.activity.getResources().getString(R.string.begin))) {
            this.activity.category_header = "per_startdate";
        }
        if (this.choiceList[which].toString().equalsIgnoreCase(this.activity.getResources().getString(R.string.status))) {
            this.activity.category_header = "per_status";
        }
        if (this.choiceList[which].toString().equalsIgnoreCase(this.activity.getResources().getString(R.string.customer))) {
            this.activity.category_header = "per_customer";
        }
        if (this.choiceList[which].toString().equalsIgnoreCase(this.activity.getResources().getString(R.string.priority))) {
            this.activity.category_header = "per_priority";
        }
        // Stores the index. Stored as a String, it is what later restarts pass on.
        this.activity.order_selected = which;
        dialog.dismiss();
        // order_filter copies the header key, so when no label matched, the earlier key is kept
        // and re-applied below.
        this.activity.order_filter = this.activity.category_header;
        this.activity.selected_order = String.valueOf(this.activity.order_selected);
        if (this.activity.category_header.equalsIgnoreCase("per_priority")) {
            // Sorting comes before generateHeaders, so the headers are built from the sorted list.
            Collections.sort(this.activity.updatingList, this.activity.priorityComparator);
            // Each branch sets the category and then the headers, so the adapter's category agrees
            // with the headers it is given.
            this.activity.adapter.setCategory("per_priority");
            // The result replaces headersList before the adapter receives it. Rows are grouped by
            // TAG_PRIORITY and keyed by id_proyecto.
            this.activity.headersList = this.activity.generateHeaders(this.activity.updatingList, "TAG_PRIORITY", "id_proyecto", "priority");
            this.activity.adapter.setHeaders(this.activity.headersList);
        }
        if (this.activity.category_header.equalsIgnoreCase("per_enddate")) {
            Collections.sort(this.activity.updatingList, this.activity.endComparator);
            this.activity.adapter.setCategory("per_enddate");
            // End-date groups are built from the TAG_END_DATE field of each row.
            this.activity.headersList = this.activity.generateHeaders(this.activity.updatingList, "TAG_END_DATE", "id_proyecto", "enddate");
            this.activity.adapter.setHeaders(this.activity.headersList);
        }
        if (this.activity.category_header.equalsIgnoreCase("per_startdate")) {
            Collections.sort(this.activity.updatingList, this.activity.startComparator);
            this.activity.adapter.setCategory("per_startdate");
            // Start-date groups are built from TAG_START_DATE, after sorting with startComparator.
            this.activity.headersList = this.activity.generateHeaders(this.activity.updatingList, "TAG_START_DATE", "id_proyecto", "startdate");
            this.activity.adapter.setHeaders(this.activity.headersList);
        }
        if (this.activity.category_header.equalsIgnoreCase("per_customer")) {
            Collections.sort(this.activity.updatingList, this.activity.customerComparator);
            this.activity.adapter.setCategory("per_customer");
            // Customer grouping uses the raw id_cliente value as the header key.
            this.activity.headersList = this.activity.generateHeaders(this.activity.updatingList, "id_cliente", "id_proyecto", "customer");
            this.activity.adapter.setHeaders(this.activity.headersList);
        }
        if (this.activity.category_header.equalsIgnoreCase("per_status")) {
            Collections.sort(this.activity.updatingList, this.activity.statusComparator);
            this.activity.adapter.setCategory("per_status");
            // Status groups come from each row's estado field.
            this.activity.headersList = this.activity.generateHeaders(this.activity.updatingList, "estado", "id_proyecto", "status");
            this.activity.adapter.setHeaders(this.activity.headersList);
        }
        // No choice above sets "none". This branch runs only if category_header already held
        // "none".
        if (this.activity.category_header.equalsIgnoreCase("none")) {
            // No sort runs in this branch, so updatingList keeps its current order. id_proyecto
            // serves as both the group field and the row key.
            this.activity.adapter.setCategory("none");
            this.activity.headersList = this.activity.generateHeaders(this.activity.updatingList, "id_proyecto", "id_proyecto", "none");
            this.activity.adapter.setHeaders(this.activity.headersList);
        }
        // Only once, after the headers change, so the list redraws with the new order and groups.
        this.activity.adapter.notifyDataSetChanged();
    }
}
