package com.ralrovia.pma.tasks;

import android.os.Bundle;
import android.widget.GridView;

import com.cocosw.undobar.UndoBarController;
import com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener;

import java.util.HashMap;

class ViewProgressActivity$SwipeHideCallbacks implements SwipeDismissGridViewTouchListener.DismissCallbacks {
    final ViewProgressActivity activity;
    
    ViewProgressActivity$SwipeHideCallbacks(final ViewProgressActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean canDismiss(final int position) {
        return true;
    }
    
    @Override
    public void onDismiss(final GridView gridView, final int[] array) {
        if (this.activity.archivedBundle != null) {
            this.activity.onHide(this.activity.archivedBundle);
            this.activity.archivedBundle = null;
        }
        for (int length = array.length, i = 0; i < length; ++i) {
            final int position = array[i];
            // itemsList maps a grid position, as a string, to an index into updatingList; a
            // position with no entry gives null, and parseInt then throws NumberFormatException.
            final String index = this.activity.itemsList.get(String.valueOf(position));
            final HashMap<String, ?> hashMap = (HashMap<String, ?>)this.activity.updatingList.get(Integer.parseInt(index));
            final String taskId = (String)hashMap.get("ID_TASK");
            final String itemStatus = (String)hashMap.get("item_status");
            // Keeps everything needed to restore the item if the user taps undo
            final Bundle archivedBundle = new Bundle();
            archivedBundle.putInt("real_id", position);
            // ID_TASK must be a number, or parseInt throws before the undo bar is shown.
            archivedBundle.putInt("task_id", Integer.parseInt(taskId));
            archivedBundle.putString("item_status", itemStatus);
            archivedBundle.putInt("index", Integer.parseInt(index));
            archivedBundle.putSerializable("item_copy", hashMap);
            String undoMessage;
            // The undo message is chosen by show_finished.
            if (this.activity.show_finished) {
                undoMessage = this.activity.getResources().getString(2131231585);
            }
            else {
                undoMessage = this.activity.getResources().getString(2131231580);
            }
            // The activity is the undo listener and gets this bundle back as the token.
            new UndoBarController.UndoBar(this.activity).message(undoMessage).listener(this.activity).token(archivedBundle).show();
            // The row is removed only after its data has been placed in the bundle.
            this.activity.removeItem(Integer.parseInt(index));
            // When several rows are dismissed at once, each pass overwrites archivedBundle, so
            // only the last one stays pending here; each undo bar still holds its own token.
            this.activity.archivedBundle = archivedBundle;
            this.activity.refreshHeaderInListView();
        }
        // A single notify after the loop redraws the grid for all removed rows.
        this.activity.adapter.notifyDataSetChanged();
    }
}
