/*
 * Contextual action bar for picking messages to delete. The delete item opens the activity's
 * delete dialog only when at least one message is checked. Ending the mode resets the activity's
 * selection state.
 */
package com.ralrovia.pma.tasks;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralrovia.pma.R;

	class MessagesViewActivity$DeleteActionModeCallback implements android.view.ActionMode.Callback { 
		final MessagesViewActivity activity;

		MessagesViewActivity$DeleteActionModeCallback(MessagesViewActivity activity) {
			this.activity = activity;
		}

		public boolean onActionItemClicked(ActionMode mode,MenuItem item) { 
			switch (item.getItemId()) {

				case R.id.action_delete:
				// The dialog is shown before the mode is finished. With nothing checked, the mode
				// stays open and a short toast is shown instead.
				if(activity.messagesAdapter.getCheckedItems().size() > 0){
					activity.showDeleteDialog();
					mode.finish();
				}else{
					Toast toast =  Toast.makeText(activity, activity.getResources().getString(R.string.no_item_selected), Toast.LENGTH_SHORT);
					toast.show();
				}
				break;
			}
			return false;
		}
		
		public boolean onCreateActionMode(ActionMode mode,Menu menu) { 
			// The title starts at a count of one; MessageItemClick rewrites it with the live count
			// as rows are toggled.
			mode.setTitle("1 "+activity.getResources().getString(R.string.selected));
			mode.getMenuInflater().inflate(R.menu.select_files, menu);
			return true;
		}
		
		public void onDestroyActionMode(ActionMode mode) { 
			// Runs however the mode ends, including the finish() above. Clearing mMode stops
			// MessageItemClick from toggling rows afterwards.
			activity.messagesAdapter.generateChecked();
			activity.messagesAdapter.notifyDataSetChanged();
			activity.mMode = null;
			activity.item_selected = false;
		}

		public boolean onPrepareActionMode(ActionMode mode,Menu menu) {
			// Vibrates for 100 ms each time the mode is prepared. Returning false tells the
			// framework the menu was not changed.
			activity.vibrator.vibrate(100);
			activity.item_selected = true;
			return false; 
		}
	}
