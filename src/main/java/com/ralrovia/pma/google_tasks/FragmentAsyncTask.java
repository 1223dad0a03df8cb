/*
 * Refreshes the local task store from the Google Tasks service for a TaskListFragment in the
 * background. onPreExecute counts the task into the fragment's numAsyncTasks, and the worker calls
 * TaskUtils.updateDB with the saved task list id. Failures go back to the fragment as an
 * availability dialog, the auth recovery intent or handleGoogleException. onPostExecute uncounts
 * the task and refreshes the view only on success.
 */
package com.ralrovia.pma.google_tasks;

import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.tasks.Tasks;
import com.ralrovia.pma.box.BoxSDKApplication;

import java.io.IOException;

public class FragmentAsyncTask extends AsyncTask<Void, Void, Boolean> {

	final TaskListFragment mFragment;
	final Tasks client;

	FragmentAsyncTask(TaskListFragment fragment) {
		mFragment = fragment;
		client = mFragment.service;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mFragment.numAsyncTasks++;
	}

	@Override
	protected final Boolean doInBackground(Void... ignored) {
		try {
			// Do the real work.
			doInBackground();

			return true;
		} catch (final GooglePlayServicesAvailabilityIOException availabilityException) {
			mFragment
					.showGooglePlayServicesAvailabilityErrorDialog(availabilityException
							.getConnectionStatusCode());
		} catch (UserRecoverableAuthIOException userRecoverableException) {
			mFragment.startActivityForResult(
					userRecoverableException.getIntent(),
					1001);
		} catch (IOException e) {
			mFragment.handleGoogleException(e);
		}

		return false;
	}

	@Override
	protected final void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		// Decrements before comparing, so with two refreshes running the first to finish leaves 1
		// and only the second stops the swipe indicator.
		if (--mFragment.numAsyncTasks == 0)
			mFragment.swipeLayout.setRefreshing(false);

		if (success) {
			mFragment.refreshView();
		}
	}

	/**
	 * The no-argument call inside the varargs override resolves to this method, since Java prefers
	 * a fixed-arity match over a varargs one.
	 */
	private void doInBackground() throws IOException {

		TaskUtils.updateDB(SettingUtility.getTaskListId(),
				BoxSDKApplication.getInstance(), client);

	}

	/**
	 * Run the task.
	 */
	static void run(TaskListFragment fragment) {
		new FragmentAsyncTask(fragment).execute();
	}

}
