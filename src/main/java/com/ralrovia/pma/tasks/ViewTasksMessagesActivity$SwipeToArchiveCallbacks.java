/*
 * Receives swipe-to-dismiss events from the message grid and archives each swiped item, showing an
 * undo bar. Only one pending archive is held, in archivedBundle, so a new swipe first completes
 * the previous one through onHide.
 */
package com.ralrovia.pma.tasks;

import android.os.Bundle;
import android.widget.GridView;

import com.cocosw.undobar.UndoBarController;
import com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener;

import java.util.HashMap;

class ViewTasksMessagesActivity$SwipeToArchiveCallbacks implements SwipeDismissGridViewTouchListener.DismissCallbacks {
    final ViewTasksMessagesActivity activity;

    ViewTasksMessagesActivity$SwipeToArchiveCallbacks(ViewTasksMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDismiss(int position) {
        // Every item can be swiped.
        return true;
    }

    @Override
    public void onDismiss(GridView listView, int[] reverseSortedPositions) {
        // A still-pending earlier archive is completed before this swipe replaces it.
        if (this.activity.archivedBundle != null) {
            this.activity.onHide(this.activity.archivedBundle);
            this.activity.archivedBundle = null;
        }
        for (int position : reverseSortedPositions) {
            // itemsList maps the grid position, as text, to the item's index in updatingList.
            String real_pos = this.activity.itemsList.get(String.valueOf(position));
            HashMap<String, String> ht = (HashMap) this.activity.updatingList.get(Integer.parseInt(real_pos));
            String task_id = ht.get("id_tarea");
            // This bundle becomes the undo bar's token. It holds the grid position, task id, list
            // index and the item's map.
            Bundle obj = new Bundle();
            obj.putInt("real_id", position);
            obj.putInt("task_id", Integer.parseInt(task_id));
            obj.putInt("index", Integer.parseInt(real_pos));
            obj.putSerializable("item_copy", ht);
            // The undo message depends on whether finished tasks are shown.
            String textToShow = this.activity.show_finished ? this.activity.getResources().getString(2131231584) : this.activity.getResources().getString(2131231579);
            new UndoBarController.UndoBar(this.activity).message(textToShow).listener(this.activity).token(obj).show();
            this.activity.removeItem(Integer.parseInt(real_pos));
            this.activity.archivedBundle = obj;
            this.activity.refreshHeaderInListView();
        }
        // The adapter is notified once, after every swiped position has been handled.
        this.activity.adapter.notifyDataSetChanged();
    }
}
