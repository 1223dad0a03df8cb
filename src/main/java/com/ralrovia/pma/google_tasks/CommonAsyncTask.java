package com.ralrovia.pma.google_tasks;

import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.tasks.Tasks;

import java.io.IOException;

/**
 * Abstract class for asynchronous task that handled exceptions and
 * {@link #doInBackground} to implement code that does the action.
 */
abstract class CommonAsyncTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Work runs on a background thread, while onPreExecute and onPostExecute run on the main
	 * thread.
	 */
	final TaskListFragment mFragment;
	final Tasks client;

	CommonAsyncTask(TaskListFragment fragment) {
		mFragment = fragment;
		client = mFragment.service;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Incremented and decremented only on the main thread, so the count needs no locking.
		mFragment.numAsyncTasks++;
	}

	@Override
	protected final Boolean doInBackground(Void... ignored) {
		// Returns true only if the subclass work finishes without an IOException.
		// GoogleJsonResponseException is an IOException, so the last catch covers it too.
		try {
			// Do the real work.
			doInBackground();

			return true;
		} catch (final GooglePlayServicesAvailabilityIOException availabilityException) {
			mFragment
					.showGooglePlayServicesAvailabilityErrorDialog(availabilityException
							.getConnectionStatusCode());
		} catch (UserRecoverableAuthIOException userRecoverableException) {
			// Uses the same request code as FragmentAsyncTask.
			mFragment.startActivityForResult(
					userRecoverableException.getIntent(),
					1001);
		} catch (IOException e) {
			Utils.logAndShow(mFragment.getActivity(),
					"TaskListFragment", e);
		}

		return false;
	}

	@Override
	protected final void onPostExecute(Boolean success) {
		super.onPostExecute(success);

		mFragment.numAsyncTasks--;

		// A failed run skips the refresh and leaves the view as it was.
		if (success) {
			mFragment.refreshView();
		}
	}

	/** Override this method to perform the desired operation in the background. */
	protected abstract void doInBackground() throws IOException;
}
