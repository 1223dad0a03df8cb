package com.ralrovia.pma.google_tasks;

import android.content.Context;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Syncs the local Google tasks (TaskLocalUtils) with the Google Tasks API.
 */
public class TaskUtils {

	/**
	 * Sends the changes made here to the task list (new, changed and deleted tasks), then reads the
	 * list back into the local database; also keeps the account's task lists for the list chooser.
	 */
	public static void updateDB(String taskListId, Context context, Tasks client) throws IOException {
		TaskLocalUtils local = new TaskLocalUtils(context);

		List<TaskList> lists = new ArrayList<TaskList>();
		String page = null;
		do {
			com.google.api.services.tasks.model.TaskLists result = client.tasklists().list().setPageToken(page).execute();
			if (result.getItems() != null) {
				lists.addAll(result.getItems());
			}
			page = result.getNextPageToken();
		} while (page != null);
		local.setTaskLists(lists);

		for (Map.Entry<Long, Task> change : local.getChangedTasks(taskListId).entrySet()) {
			Task task = change.getValue();
			String id = task.getId();
			if (Boolean.TRUE.equals(task.getDeleted())) {
				if (id != null) {
					try {
						client.tasks().delete(taskListId, id).execute();
					} catch (GoogleJsonResponseException e) {
						// already gone at Google
						if (e.getStatusCode() != 404) {
							throw e;
						}
					}
				}
				local.removeTask(change.getKey());
			} else if (id == null) {
				task.setDeleted(null);
				local.saveSyncedTask(change.getKey(), taskListId, client.tasks().insert(taskListId, task).execute());
			} else {
				task.setDeleted(null);
				local.saveSyncedTask(change.getKey(), taskListId, client.tasks().update(taskListId, id, task).execute());
			}
		}

		List<Task> remote = new ArrayList<Task>();
		page = null;
		do {
			com.google.api.services.tasks.model.Tasks result = client.tasks().list(taskListId).setPageToken(page).execute();
			if (result.getItems() != null) {
				remote.addAll(result.getItems());
			}
			page = result.getNextPageToken();
		} while (page != null);
		local.replaceTasks(taskListId, remote);
	}
}
