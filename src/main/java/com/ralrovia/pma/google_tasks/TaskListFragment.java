/*
 * Shows the open tasks of the chosen Google task list from the local database and keeps them in
 * step with the Google Tasks API. onCreate builds the credential and the Tasks service from the
 * saved account. onActivityCreated first shows what the database holds, then either opens the
 * account picker or starts SyncDBTasks. Results from the account picker, the access grant, Play
 * services and the task details screen all return to onActivityResult, which starts a sync when
 * they succeed. The two error callbacks are marked as called from the sync tasks' background
 * thread.
 */
package com.ralrovia.pma.google_tasks;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.services.tasks.TasksScopes;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.ralrovia.pma.R;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The Google tasks of the chosen task list, read from the local database and synced with the Google
 * Tasks API (SyncDBTasks on open and after a change, FragmentAsyncTask on swipe-to-refresh). The
 * menu adds a task, switches the task list and the Google account.
 */
public class TaskListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "TaskListFragment";

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the results apart by them.
	 */
	static final int REQUEST_GOOGLE_PLAY_SERVICES = 0;
	// the code the async tasks use for the access grant
	static final int REQUEST_AUTHORIZATION = 1001;
	static final int REQUEST_ACCOUNT_PICKER = 2;
	static final int REQUEST_TASK_DETAILS = 3;

	/**
	 * Group id of the task-list menu entries, which lets onOptionsItemSelected tell them from the
	 * fixed items.
	 */
	private static final int MENU_GROUP_LISTS = 1;

	final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
	final JsonFactory jsonFactory = new JacksonFactory();
	GoogleAccountCredential credential;
	com.google.api.services.tasks.Tasks service;

	// async tasks running now (changed on the main thread only)
	int numAsyncTasks;
	// titles of the open tasks, set by the last sync (null before it)
	List<String> tasksList;
	SwipeRefreshLayout swipeLayout;

	private ListView listView;
	private TextView emptyView;
	private List<Task> tasks = Collections.emptyList();
	private List<TaskList> taskLists = Collections.emptyList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Asks only for the Tasks scope; the account name comes from the preferences and is null
		// on a first run, which onActivityCreated answers with the picker.
		credential = GoogleAccountCredential.usingOAuth2(getActivity(), Collections.singleton(TasksScopes.TASKS));
		credential.setSelectedAccountName(
				SettingHelper.getSharedPreferences(getActivity(), SettingUtility.KEY_ACCOUNT_NAME, (String) null));
		service = new com.google.api.services.tasks.Tasks.Builder(httpTransport, jsonFactory, credential)
				.setApplicationName("PMA-GoogleTasks/1.0").build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.gtask_fragment_layout, container, false);
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.gtasks_swipe_container);
		swipeLayout.setOnRefreshListener(this);
		listView = (ListView) rootView.findViewById(R.id.gtasks_list_view);
		listView.setOnItemClickListener(this);
		emptyView = (TextView) rootView.findViewById(R.id.gtasks_empty);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// what the last sync left, then the sync
		refreshView();
		if (credential.getSelectedAccountName() == null) {
			chooseAccount();
		} else {
			SyncDBTasks.run(this);
		}
	}

	/** Shows the open tasks of the chosen list from the local database. */
	void refreshView() {
		Activity activity = getActivity();
		// Can be reached before the view exists or after the fragment is detached; it then does
		// nothing.
		if (activity == null || listView == null) {
			return;
		}
		TaskLocalUtils local = new TaskLocalUtils(activity);
		tasks = local.getIncompletedTasksFromDB();
		taskLists = local.getTaskLists();
		listView.setAdapter(new GTasksAdapter(activity, tasks));
		// Before the first sync (tasksList still null) an empty list reads as loading; after it,
		// as no tasks.
		emptyView.setText(tasksList == null ? R.string.google_loading_data : R.string.gtasks_no_tasks);
		emptyView.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
		// Rebuilds the options menu so the task-list submenu shows the lists just read.
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onRefresh() {
		FragmentAsyncTask.run(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list the adapter was given, so this id is the local row id set
		// by getIncompletedTasksFromDB.
		Task task = tasks.get(position);
		Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
		intent.putExtra("taskID", task.getId());
		intent.putExtra("taskTitle", task.getTitle());
		intent.putExtra("taskNotes", task.getNotes());
		// The updated time is sent as epoch milliseconds in text form.
		intent.putExtra("taskUpdate", String.valueOf(task.getUpdated().getValue()));
		startActivityForResult(intent, REQUEST_TASK_DETAILS);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.gtasks_menu, menu);
		SubMenu lists = menu.findItem(R.id.gtasks_action_lists).getSubMenu();
		String chosen = SettingUtility.getTaskListId();
		// Each entry's order is the list's index, which onOptionsItemSelected uses to find the
		// list again.
		for (int i = 0; i < taskLists.size(); i++) {
			MenuItem item = lists.add(MENU_GROUP_LISTS, Menu.NONE, i, taskLists.get(i).getTitle());
			item.setCheckable(true);
			// With the default setting the first list is checked, so a chosen "@default" checks
			// entry 0.
			item.setChecked(taskLists.get(i).getId().equals(chosen)
					|| (i == 0 && SettingUtility.DEFAULT_TASK_LIST.equals(chosen)));
		}
		// Exclusive checking, so one list shows as chosen at a time.
		lists.setGroupCheckable(MENU_GROUP_LISTS, true, true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getGroupId() == MENU_GROUP_LISTS) {
			// another task list: show what is kept of it and sync it
			SettingHelper.setEditor(getActivity(), SettingUtility.KEY_TASK_LIST_ID, taskLists.get(item.getOrder()).getId());
			refreshView();
			SyncDBTasks.run(this);
			return true;
		}
		switch (item.getItemId()) {
		case R.id.gtasks_action_add:
			startActivityForResult(new Intent(getActivity(), TaskDetailsActivity.class), REQUEST_TASK_DETAILS);
			return true;
		case R.id.gtasks_action_refresh:
			// The spinner is turned on here by hand, as a swipe would do.
			swipeLayout.setRefreshing(true);
			FragmentAsyncTask.run(this);
			return true;
		case R.id.gtasks_action_account:
			chooseAccount();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_GOOGLE_PLAY_SERVICES:
			if (resultCode == Activity.RESULT_OK) {
				SyncDBTasks.run(this);
			}
			break;
		case REQUEST_AUTHORIZATION:
			// A refused grant leads back to the account picker.
			if (resultCode == Activity.RESULT_OK) {
				SyncDBTasks.run(this);
			} else {
				chooseAccount();
			}
			break;
		case REQUEST_ACCOUNT_PICKER:
			// A cancelled picker keeps the old account and starts no sync.
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
				if (accountName != null) {
					credential.setSelectedAccountName(accountName);
					// Saved so the next onCreate selects the same account.
					SettingHelper.setEditor(getActivity(), SettingUtility.KEY_ACCOUNT_NAME, accountName);
					SyncDBTasks.run(this);
				}
			}
			break;
		case REQUEST_TASK_DETAILS:
			// the task was changed here: show it and send it
			if (resultCode == Activity.RESULT_OK) {
				refreshView();
				SyncDBTasks.run(this);
			}
			break;
		}
	}

	private void chooseAccount() {
		startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
	}

	/** Called by the sync tasks, from their background thread. */
	void handleGoogleException(IOException e) {
		Utils.logAndShow(getActivity(), TAG, e);
	}

	/** Called by the sync tasks, from their background thread. */
	void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
		final Activity activity = getActivity();
		// The fragment may be detached by the time a background task reports; then no dialog is
		// shown.
		if (activity == null) {
			return;
		}
		// The dialog is built on the UI thread, because the caller runs in the background.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
						.setMessage(activity.getString(R.string.gtasks_play_services, connectionStatusCode))
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
