/*
 * Handles a long press on a message row: the first press opens the contextual action bar, and
 * every press toggles that row's checked state in the messages adapter and shows the checked count
 * as the bar title.
 */
package com.ralrovia.pma.tasks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrovia.pma.R;

	class MessagesViewActivity$MessageItemLongClick
			implements AdapterView.OnItemLongClickListener {
		final MessagesViewActivity activity;

		MessagesViewActivity$MessageItemLongClick(MessagesViewActivity activity) {
			this.activity = activity;
		}

		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (activity.mMode == null) {
				activity.mMode = activity.startActionMode(activity.modeCallBack);
				// The poll waits while the bar is open, so its reload keeps the checks; closing
				// the bar clears the flag.
				activity.item_selected = true;
			}
			// Transcript mode 0 is TRANSCRIPT_MODE_DISABLED, so the list stops jumping to the
			// bottom while the user is picking rows.
			activity.listMessage.setTranscriptMode(0);
			// The adapter is keyed by the message id read from the row's label, not by the list
			// position; a label that is not a number throws NumberFormatException.
			int i = Integer.valueOf((String) ((TextView) view.findViewById(R.id.row_delivered_label_message_id)).getText()).intValue();
			activity.messagesAdapter.toggleChecked(i);
			activity.messagesAdapter.getCheckedItems();
			// deleteList is set again on every press so it follows the current selection.
			activity.deleteList = activity.messagesAdapter.getCheckedItems();
			String str = String.valueOf(activity.messagesAdapter.getCheckedItems().size());
			if (activity.mMode != null) {
				activity.mMode.setTitle(str + " " + activity.getResources().getString(R.string.selected));
			}
			// Returning true consumes the long press, so the plain item click does not also fire.
			return true;
		}
	}
