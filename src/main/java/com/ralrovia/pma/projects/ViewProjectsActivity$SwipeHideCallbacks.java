/*
 * Swipe-to-dismiss callbacks for the projects grid, where any tile may be swiped. Each swiped tile
 * is removed from the list and offered back through an undo bar. Only one removal stays pending,
 * in archivedBundle, and an older one is committed through onHide when a newer one arrives.
 */
package com.ralrovia.pma.projects;

import android.os.Bundle;
import android.widget.GridView;

import com.cocosw.undobar.UndoBarController;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.SwipeDismissGridViewTouchListener;

import java.util.HashMap;

class ViewProjectsActivity$SwipeHideCallbacks implements SwipeDismissGridViewTouchListener.DismissCallbacks {

	final ViewProjectsActivity activity;

	ViewProjectsActivity$SwipeHideCallbacks(ViewProjectsActivity viewprojectsactivity) {
		this.activity = viewprojectsactivity;
	}

	public boolean canDismiss(int position) {
		return true;
	}

	public void onDismiss(GridView listView, int[] reverseSortedPositions) {
		// A removal still pending from an earlier swipe is committed first, then cleared so the
		// loop does not commit it a second time.
		if (this.activity.archivedBundle != null) {
			this.activity.onHide(this.activity.archivedBundle);
			this.activity.archivedBundle = null;
		}

		for (int position : reverseSortedPositions) {
			// itemsList maps the grid position, as text, to the row's index in updatingList.
			String index = this.activity.itemsList.get(String
					.valueOf(position));

			HashMap item = (HashMap) this.activity.updatingList.get(Integer
					.parseInt(index));
			Bundle bundle = new Bundle();
			bundle.putInt("real_id", position);
			bundle.putInt("index", Integer.parseInt(index));
			// The bundle holds the position, the index and the row itself. It is the token the
			// undo bar hands back to the activity, which is its listener.
			bundle.putSerializable("item_copy", item);

			String message = "";

			if (this.activity.show_finished) {
				message = this.activity.getResources().getString(
						R.string.projects_back_undobar_finish);
			} else {
				message = this.activity.getResources().getString(
						R.string.projects_back_undobar);
			}

			new UndoBarController.UndoBar(this.activity).message(
					message).listener(this.activity).token(bundle)
					.show();

			this.activity
					.removeItem(Integer.parseInt(index));

			// Inside the loop, each earlier swipe of the same batch is committed before this one
			// becomes the pending removal.
			if (this.activity.archivedBundle != null) {
				this.activity.onHide(this.activity.archivedBundle);
			}
			this.activity.archivedBundle = bundle;

			this.activity.refreshHeaderInListView();
		}

		this.activity.adapter.notifyDataSetChanged();
	}

}
