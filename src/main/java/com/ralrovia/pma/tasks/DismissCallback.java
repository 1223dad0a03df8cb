/*
 * Handles swipe dismissal in the tasks grid. Each dismissed grid position is mapped to its data
 * index and removed from the owner's list, an undo bar is shown for it, and the headers are
 * rebuilt. All state lives on the owning activity, whose archivedBundle holds the token of the
 * latest dismissal until the next one replaces it.
 */
package com.ralrovia.pma.tasks;

import android.os.Bundle;
import android.widget.GridView;

import com.cocosw.undobar.UndoBarController.UndoBar;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.HeadersGenerator;
import com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener;

import java.util.HashMap;

/**
 * A callback class that handles the dismiss event.
 */
class DismissCallback implements SwipeDismissGridViewTouchListener.DismissCallbacks {

    final ViewTasksActivity owner;

    DismissCallback(ViewTasksActivity ref){owner =  ref;}

    @Override
    public boolean canDismiss(int position) {
        // Every position may be swiped away; no item is protected.
        return true;
    }

    @Override
    public void onDismiss(GridView listView, int[] reverseSortedPositions) {
        // A token still pending from an earlier swipe is passed to onHide and cleared before new
        // tokens are made.
        if(owner.archivedBundle != null){
            owner.onHide(owner.archivedBundle);
            owner.archivedBundle = null;
        }
        String toastMsg = null;
        for (int position : reverseSortedPositions) {
            if(owner.archivedBundle != null){
                owner.onHide(owner.archivedBundle);
                owner.archivedBundle = null;
            }
            // itemsList maps the grid position, as a string, to the item's index in updatingList.
            String boxIndex = owner.itemsList.get( String.valueOf(position) );
            HashMap<String, String> toDeleteObject = owner.updatingList.get( Integer.parseInt( boxIndex ) );

            final Bundle token = new Bundle();
            // The token records the grid position, the list index and the removed map, and goes to
            // the undo bar whose listener is the owner.
            token.putInt("real_id", position);
            token.putInt("index", Integer.parseInt(boxIndex));
            token.putSerializable("item_copy", toDeleteObject);

            if(owner.show_finished){
                toastMsg = owner.getResources().getString(R.string.task_restored_one);
            }else{
                toastMsg = owner.getResources().getString(2131231577);
            }

            new UndoBar(owner)
                    .message( toastMsg )
                    .listener(owner)
                    .token(token)
                    .show();

            owner.removeItem( Integer.parseInt( boxIndex ) );

            owner.archivedBundle = token;
            HeadersGenerator.refreshHeaderInListView(owner.adapter, owner.updatingList, owner.headersList, owner.category_header);
            // Removing an item and rebuilding the headers shifts positions, so the position map is
            // reloaded before the next position is looked up.
            owner.itemsList = HeadersGenerator.getItemsList();
        }
        owner.adapter.notifyDataSetChanged();
    }
}
