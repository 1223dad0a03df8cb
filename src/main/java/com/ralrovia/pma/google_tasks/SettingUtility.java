package com.ralrovia.pma.google_tasks;

import com.ralrovia.pma.box.BoxSDKApplication;

/**
 * The Google Tasks settings: the chosen task list and the Google account.
 */
public class SettingUtility {

	static final String KEY_TASK_LIST_ID = "gtasks_list_id";
	static final String KEY_ACCOUNT_NAME = "gtasks_account_name";
	/** The account's default task list, as the Tasks API names it. */
	static final String DEFAULT_TASK_LIST = "@default";

	public static String getTaskListId() {
		return SettingHelper.getSharedPreferences(BoxSDKApplication.getInstance(), KEY_TASK_LIST_ID, DEFAULT_TASK_LIST);
	}
}
