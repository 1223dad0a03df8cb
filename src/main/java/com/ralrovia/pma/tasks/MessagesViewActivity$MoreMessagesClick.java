package com.ralrovia.pma.tasks;

import android.os.Build;
import android.view.View;

import com.ralrovia.pma.utils.AsyncTask;

	class MessagesViewActivity$MoreMessagesClick
			implements View.OnClickListener {
		final MessagesViewActivity activity;

		MessagesViewActivity$MoreMessagesClick(MessagesViewActivity activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			activity.more_button.setVisibility(View.GONE);
			activity.load_progressBar.setVisibility(View.VISIBLE);
			activity.more_button_layout.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.VISIBLE);
			// On API 11 and above both tasks go to AsyncTask.THREAD_POOL_EXECUTOR; older versions
			// use plain execute.
			if(Build.VERSION.SDK_INT >= 11){
			activity.offline_mode=false;
			// Sending is disabled and loading_progress is set before either task starts, so both
			// flags are already in place when the tasks run.
			activity.send_message_button.setEnabled(false);
			activity.loading_progress = true;
			activity.show_full_list = true;
			// The progress list is emptied and the adapter detached, so the reload builds the list
			// again rather than adding to the old one.
			activity.progressList.clear();
			activity.listMessage.setAdapter(null);
			// Example: a limit of 25 becomes 50 after one press and 75 after two.
			activity.max_items = (25 + activity.max_items);
			new MessagesViewActivity$LoadTaskDetails(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			MessagesViewActivity$LoadMessagesOffline localOffLoadMsg = new MessagesViewActivity$LoadMessagesOffline(activity);
			localOffLoadMsg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}
			else{
				activity.offline_mode=false;
				activity.send_message_button.setEnabled(false);
				activity.loading_progress = true;
				activity.show_full_list = true;
				activity.progressList.clear();
				activity.listMessage.setAdapter(null);
				activity.max_items = (25 + activity.max_items);
				new MessagesViewActivity$LoadTaskDetails(activity).execute(new String[0]);
				MessagesViewActivity$LoadMessagesOffline localOffLoadMsg = new MessagesViewActivity$LoadMessagesOffline(activity);
				localOffLoadMsg.execute(new String[0]);
			}
		} 
	}
