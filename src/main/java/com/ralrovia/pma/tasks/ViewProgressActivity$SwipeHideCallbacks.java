package com.ralrovia.pma.tasks;

import android.os.Bundle;
import android.widget.GridView;

import com.cocosw.undobar.UndoBarController;
import com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener;

import java.util.HashMap;

class ViewProgressActivity$SwipeHideCallbacks implements SwipeDismissGridViewTouchListener.DismissCallbacks {
    final ViewProgressActivity this$0;
    
    ViewProgressActivity$SwipeHideCallbacks(final ViewProgressActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public boolean canDismiss(final int n) {
        return true;
    }
    
    @Override
    public void onDismiss(final GridView gridView, final int[] array) {
        // Only one undo is pending at a time. An earlier swipe is committed through onHide before
        // a new one replaces it.
        if (this.this$0.archivedBundle != null) {
            this.this$0.onHide(this.this$0.archivedBundle);
            this.this$0.archivedBundle = null;
        }
        for (int length = array.length, i = 0; i < length; ++i) {
            final int n = array[i];
            // itemsList maps the grid position, as a string, to an index into updatingList. A
            // missing entry makes parseInt throw.
            final String s = (String)this.this$0.itemsList.get(String.valueOf(n));
            final HashMap<String, ?> hashMap = (HashMap<String, ?>)this.this$0.updatingList.get(Integer.parseInt(s));
            String.valueOf(hashMap);
            final String s2 = (String)hashMap.get("ID_TASK");
            final String s3 = (String)hashMap.get("item_status");
            // Keeps everything needed to restore the item if the user taps undo
            final Bundle archivedBundle = new Bundle();
            archivedBundle.putInt("real_id", n);
            archivedBundle.putInt("task_id", Integer.parseInt(s2));
            archivedBundle.putString("item_status", s3);
            archivedBundle.putInt("index", Integer.parseInt(s));
            archivedBundle.putSerializable("item_copy", hashMap);
            String s4;
            if (this.this$0.show_finished) {
                s4 = this.this$0.getResources().getString(2131231585);
            }
            else {
                s4 = this.this$0.getResources().getString(2131231580);
            }
            // The bundle is the undo token, so undo gets back the position, task id, status and
            // the row itself.
            new UndoBarController.UndoBar(this.this$0).message(s4).listener(this.this$0).token(archivedBundle).show();
            this.this$0.removeItem(Integer.parseInt(s));
            // When several positions are dismissed, only the last bundle stays in archivedBundle.
            // The earlier ones live only in their undo bars.
            this.this$0.archivedBundle = archivedBundle;
            this.this$0.refreshHeaderInListView();
        }
        // The adapter is notified once, after all the removals.
        this.this$0.adapter.notifyDataSetChanged();
    }
}
