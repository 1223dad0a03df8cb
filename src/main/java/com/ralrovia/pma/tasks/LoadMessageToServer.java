package com.ralrovia.pma.tasks;

import android.os.Build;

import com.ralrovia.pma.utils.AsyncTask;

/**
 * Send button of MessagesViewActivity: probes the server off the main thread, then hands the
 * typed message to MessagesViewActivity$CreateNewMessage when the server answers, or to
 * MessagesViewActivity$CreateNewMessageOffline (temp table, synced later) when it does not.
 */
class LoadMessageToServer extends AsyncTask<String, String, String> {

	final MessagesViewActivity activity;

	LoadMessageToServer(MessagesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Disabled so a second tap can't start another send; the create task re-enables it.
		activity.send_message_button.setEnabled(false);
		activity.sending_message = true;
		activity.message_text.clearFocus();
	}

	@Override
	protected String doInBackground(String... args) {
		// Refreshes isServerOk, read in onPostExecute.
		activity.getServerStatus();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (activity.isServerOk) {
			if (Build.VERSION.SDK_INT >= 11)
				new MessagesViewActivity$CreateNewMessage(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			else
				new MessagesViewActivity$CreateNewMessage(activity).execute(new String[0]);
		} else {
			if (Build.VERSION.SDK_INT >= 11)
				new MessagesViewActivity$CreateNewMessageOffline(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			else
				new MessagesViewActivity$CreateNewMessageOffline(activity).execute(new String[0]);
		}
	}
}
