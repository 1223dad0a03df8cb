/*
 * Handles a tap on a project tile. When nothing is checked and no action mode is running, it opens
 * EditProjectActivity for that project and waits for a result. Otherwise the tap toggles the
 * tile's selection, refreshes deleteList and updates the action mode title with the checked count.
 */
package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrovia.pma.R;

class ViewProjectsActivity$ProjectItemClick implements AdapterView.OnItemClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$ProjectItemClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View v, int listPosition, long id) {
        if (this.activity.adapter.getCheckedItems().size() == 0 && this.activity.mMode == null) {
            // The project id and status are read from text views inside the tile, not derived from
            // listPosition.
            String new_custid = ((TextView) v.findViewById(R.id.id_project_real)).getText().toString();
            String status_id = ((TextView) v.findViewById(R.id.item_status)).getText().toString();
            System.out.println("PROJECTID Found" + new_custid);
            Intent intent = new Intent(this.activity, EditProjectActivity.class);
            intent.putExtra("id_proyecto", new_custid);
            intent.putExtra("item_status", status_id);
            intent.putExtra("internet_status", this.activity.isServerOk);
            // 1060 is the request code that the result for this launch comes back with.
            this.activity.startActivityForResult(intent, 1060);
        } else {
            // In selection mode the id text is parsed as an int and used as the adapter position,
            // so text that is not a number throws NumberFormatException.
            int position = Integer.valueOf(((TextView) v.findViewById(R.id.id_project_real)).getText().toString()).intValue();
            this.activity.adapter.toggleChecked(position);
            this.activity.adapter.toggleView(position, v);
            this.activity.adapter.getCheckedItems();
            this.activity.deleteList = this.activity.adapter.getCheckedItems();
            String deleteList_count = String.valueOf(this.activity.adapter.getCheckedItems().size());
            if (this.activity.mMode != null) {
                // The title is only set while an action mode exists. A checked item with no mode
                // still updates deleteList.
                this.activity.mMode.setTitle(deleteList_count + " " + this.activity.getResources().getString(R.string.deleteInstruction2));
            }
        }
    }
}
