/*
 * Comparator that orders task rows by their TAG_PRIORITY text using String.compareTo, so values
 * sort lexically; for example, "10" comes before "9".
 */
package com.ralrovia.pma.tasks;

import java.util.Comparator;
import java.util.Map;

class PriorityComparator implements Comparator<Map<String, String>> {

	final ViewTasksMessagesActivity activity;

	PriorityComparator(ViewTasksMessagesActivity viewTasksMessagesActivity) {
		activity = viewTasksMessagesActivity;
	}
	@Override
	public int compare(Map<String, String> map1, Map<String, String> map2) {
		return map1.get("TAG_PRIORITY").compareTo(map2.get("TAG_PRIORITY"));
	}
	
}
