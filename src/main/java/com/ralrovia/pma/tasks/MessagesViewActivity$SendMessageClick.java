package com.ralrovia.pma.tasks;

import android.os.Build;
import android.view.View;

import com.ralrovia.pma.utils.AsyncTask;

	class MessagesViewActivity$SendMessageClick
			implements View.OnClickListener {
		final MessagesViewActivity activity;

		MessagesViewActivity$SendMessageClick(MessagesViewActivity activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			// The button is disabled first so a second tap cannot start a second send; only the
			// empty-text branch turns it back on here.
			activity.send_message_button.setEnabled(false);
			activity.sending_message = true;
			String str = activity.message_text.getText().toString();
			// Called before isServerOk is tested below, so the choice between online and offline
			// sending follows this check.
			activity.getServerStatus();
			if ((activity.isServerOk) && (!str.isEmpty())) {
				activity.message_text.clearFocus();
				if(Build.VERSION.SDK_INT >= 11)
				new MessagesViewActivity$CreateNewMessage(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				else
				new MessagesViewActivity$CreateNewMessage(activity).execute(new String[0]);
			}else if (!str.isEmpty()){
				activity.message_text.clearFocus();
				if(Build.VERSION.SDK_INT >= 11)
				new MessagesViewActivity$CreateNewMessageOffline(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				else
				new MessagesViewActivity$CreateNewMessageOffline(activity).execute(new String[0]);
			}else{
				activity.send_message_button.setEnabled(true);
			}
		}
	}
