/*
 * While delete selection is active, a tap on a message row toggles that message's checked state
 * and updates the count in the action-mode title. Outside selection, taps do nothing.
 */
package com.ralrovia.pma.tasks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrovia.pma.R;

	class MessagesViewActivity$MessageItemClick
			implements AdapterView.OnItemClickListener {
		final MessagesViewActivity activity;

		MessagesViewActivity$MessageItemClick(MessagesViewActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Acts only when at least one item is already checked and an action mode is open.
			if ((activity.messagesAdapter.getCheckedItems().size() != 0) && (activity.mMode != null)) {
				// Transcript mode 0 is disabled, so the list does not scroll to the bottom when
				// the adapter changes.
				activity.listMessage.setTranscriptMode(0);
				// The id comes from the row's message id label, not the position. Non-numeric text
				// throws NumberFormatException.
				int i = Integer.valueOf((String) ((TextView) view.findViewById(R.id.row_delivered_label_message_id)).getText()).intValue();
				activity.messagesAdapter.toggleChecked(i);
				// deleteList is refreshed from the adapter after every toggle so it matches the
				// checked set. For example, three checked rows make the title "3 " followed by the
				// selected string.
				activity.deleteList = activity.messagesAdapter.getCheckedItems();
				String str = String.valueOf(activity.messagesAdapter.getCheckedItems().size());
				if (activity.mMode != null) {
					activity.mMode.setTitle(str + " " + activity.getResources().getString(R.string.selected));
				}
			} 
		}
	}
