/*
 * A long press starts multi-select. If no action mode is running, it starts one with modeCallBack.
 * It then toggles the pressed tile's checked state, keyed by the project id shown in the tile,
 * copies the checked items into deleteList and titles the mode with their count.
 */
package com.ralrovia.pma.projects;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrovia.pma.R;

class ViewProjectsActivity$ProjectItemLongClick implements AdapterView.OnItemLongClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$ProjectItemLongClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int listPosition, long id) {
        if (this.activity.mMode == null) {
            // startActionMode can return null, which the check before setTitle guards against.
            this.activity.mMode = this.activity.startActionMode(this.activity.modeCallBack);
        }
        int position = Integer.valueOf(((TextView) view.findViewById(R.id.id_project_real)).getText().toString()).intValue();
        this.activity.adapter.toggleChecked(position);
        this.activity.adapter.toggleView(position, view);
        this.activity.adapter.getCheckedItems();
        this.activity.deleteList = this.activity.adapter.getCheckedItems();
        String deleteList_count = String.valueOf(this.activity.adapter.getCheckedItems().size());
        if (this.activity.mMode != null) {
            this.activity.mMode.setTitle(deleteList_count + " " + this.activity.getResources().getString(R.string.deleteInstruction2));
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
