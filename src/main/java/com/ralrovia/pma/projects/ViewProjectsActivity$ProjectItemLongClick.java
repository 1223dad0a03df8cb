package com.ralrovia.pma.projects;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrovia.pma.R;

class ViewProjectsActivity$ProjectItemLongClick implements AdapterView.OnItemLongClickListener {
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$ProjectItemLongClick(ViewProjectsActivity this$0) {
        this.this$0 = this$0;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int listPosition, long id) {
        // Starts the action mode only once. Later long presses just toggle more rows.
        if (this.this$0.mMode == null) {
            this.this$0.mMode = this.this$0.startActionMode(this.this$0.modeCallBack);
        }
        // Same key as a tap in selection mode: the id text, which must be numeric.
        int position = Integer.valueOf(((TextView) view.findViewById(R.id.id_project_real)).getText().toString()).intValue();
        this.this$0.adapter.toggleChecked(position);
        this.this$0.adapter.toggleView(position, view);
        this.this$0.adapter.getCheckedItems();
        this.this$0.deleteList = this.this$0.adapter.getCheckedItems();
        String deleteList_count = String.valueOf(this.this$0.adapter.getCheckedItems().size());
        if (this.this$0.mMode != null) {
            this.this$0.mMode.setTitle(deleteList_count + " " + this.this$0.getResources().getString(R.string.deleteInstruction2));
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
