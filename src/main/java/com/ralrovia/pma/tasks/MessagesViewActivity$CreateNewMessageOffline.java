/*
 * Saves a chat message only to the local temp table, with no network call, then reloads the
 * message list from local storage. It follows the same three-step flow as
 * MessagesViewActivity$CreateNewMessage, but onPreExecute does not set sending_message, and
 * creation counts only when the insert returns a positive value.
 */
package com.ralrovia.pma.tasks;

import android.os.Build;

import com.ralrovia.pma.utils.AsyncTask;

	/**
	 * Stores the message only in the temp table, without contacting the server.
	 */
	class MessagesViewActivity$CreateNewMessageOffline
	extends AsyncTask<String, String, String> {
	final MessagesViewActivity activity;
	boolean msg_created = false;

	MessagesViewActivity$CreateNewMessageOffline(MessagesViewActivity activity) {
		this.activity = activity;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		activity.message_created = true;
		// As in the online task, the counter rises before the insert, even if the insert later
		// fails.
		activity.messages_today = (1 + activity.messages_today);
	}

	protected String doInBackground(String... args) {
		String myid1 = activity.USER_MAIL;
		String myid2 = activity.USER_TEAM;
		String myid3 = activity.taskid;
		String myid5 = activity.message_text.getText().toString();
		String myid6 = String.valueOf(activity.currentHour);
		String myid7 = String.valueOf(activity.currentMinute);
		String myid8 = String.valueOf(activity.currentDay);
		String myid9 = String.valueOf(activity.currentMonth);
		String myid10 = String.valueOf(activity.currentYear);
		// These are the same flag values that the online task uses for a message the server did
		// not take.
		long offline_insert = activity.db.insertNewMessageTemp(myid1, activity.USER_NAME, myid2, Integer.valueOf(myid3), 
				myid5, Integer.valueOf(myid6), Integer.valueOf(myid7),
				Integer.valueOf(myid8), Integer.valueOf(myid9), Integer.valueOf(myid10), "no", "yes","no","no","yes");
		int offline_insert_int = (int) offline_insert;
		// The insert result is narrowed to int, and only a value above 0 counts. For example, a
		// return of 0 or -1 leaves msg_created false, and no reload happens.
		if (offline_insert_int > 0) {
			msg_created = true;
		}
		return null;
	}

	protected void onPostExecute(String result) {
		// The input is cleared and the button re-enabled whether or not the insert worked.
		activity.message_text.setText("");
		activity.send_message_button.setEnabled(true);
		if(msg_created){
			activity.sending_message = true;
			activity.offline_mode = true;
			activity.new_message = true;
			if (Build.VERSION.SDK_INT >= 11)
				new MessagesViewActivity$LoadMessagesOffline(activity).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			else
				new MessagesViewActivity$LoadMessagesOffline(activity).execute(new String[0]);
		}

	}
}
