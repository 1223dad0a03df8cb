package com.ralrovia.pma.tasks;

import android.os.Build;
import android.view.View;

import com.ralrovia.pma.utils.AsyncTask;

/**
 * "See more" header of MessagesViewActivity: widens the window of shown messages by one page
 * (max_items) and reloads the whole list from the local database through
 * MessagesViewActivity$LoadMessagesOffline, which removes the header once the oldest message
 * is shown.
 */
class LoadMore_messages_action extends AsyncTask<String, String, String> {

	/** Messages added to the window on each tap. */
	static final int PAGE = 50;

	final MessagesViewActivity activity;

	LoadMore_messages_action(MessagesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.more_button.setVisibility(View.GONE);
		activity.load_progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(String... args) {
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		activity.max_items += PAGE;
		// The reload starts from an empty list and rebuilds the adapter (show_full_list).
		activity.progressList.clear();
		activity.positionList.clear();
		activity.headers.clear();
		activity.itemCounter = 0;
		activity.show_full_list = true;
		if (Build.VERSION.SDK_INT >= 11)
			new MessagesViewActivity$LoadMessagesOffline(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		else
			new MessagesViewActivity$LoadMessagesOffline(activity).execute(new String[0]);
	}
}
