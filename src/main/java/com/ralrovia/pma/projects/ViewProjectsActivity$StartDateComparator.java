/*
 * Sorts project rows by "TAG_STARTDAY" parsed as an integer, largest first. A value that is not a
 * number throws NumberFormatException.
 */
package com.ralrovia.pma.projects;

import java.util.Comparator;
import java.util.Map;

class ViewProjectsActivity$StartDateComparator implements Comparator<Map<String, String>> {
	final ViewProjectsActivity activity;

	ViewProjectsActivity$StartDateComparator(ViewProjectsActivity viewprojectsactivity) {
		this.activity = viewprojectsactivity;
	}

	public int compare(Map<String, String> entry1, Map<String, String> entry2) {
		// The entries are swapped, which reverses the order: for days 5 and 9, id1=9 and id2=5
		// give 1, so 9 sorts before 5.
		Integer id1 = Integer.valueOf(Integer.parseInt(entry2
						.get("TAG_STARTDAY")));
		Integer id2 = Integer.valueOf(Integer.parseInt(entry1
						.get("TAG_STARTDAY")));
		if (id1.intValue() < id2.intValue()) {
			return -1;
		} else if (id1.intValue() > id2.intValue()) {
			return 1;
		} else {
			return 0;
		}
	}
}
