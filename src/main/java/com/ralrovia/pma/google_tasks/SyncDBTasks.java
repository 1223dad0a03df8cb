package com.ralrovia.pma.google_tasks;

import com.ralrovia.pma.box.BoxSDKApplication;

import java.io.IOException;
import java.util.List;

/**
 * Asynchronous task to update from the Google Tasks API to the local database
 * and load the task titles from it.
 */
class SyncDBTasks extends CommonAsyncTask {
	String TAG="AsyncLoadTask--->";
	/**
	 * Created when the task is constructed, on the thread that calls run().
	 */
	private TaskLocalUtils tLocalUtils=new TaskLocalUtils(BoxSDKApplication.getInstance());
	
	
	SyncDBTasks(TaskListFragment fragment) {
		super(fragment);

	}

	@Override
	protected void doInBackground() throws IOException {

		TaskUtils.updateDB(SettingUtility.getTaskListId(),
				BoxSDKApplication.getInstance(), client);
		List<String> list = tLocalUtils.getTasksTitleFromDB();
		
		// Assigned only if updateDB does not throw, and before onPostExecute, so refreshView sees
		// the new list.
		mFragment.tasksList = list;

	}

	/**
	 * Run the task.
	 */
	static void run(TaskListFragment fragment) {
		new SyncDBTasks(fragment).execute();
	}
}
