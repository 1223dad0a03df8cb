/*
 * Sorts project rows by their "estado" text in descending order, since entry2 is compared to
 * entry1. A missing value throws NullPointerException.
 */
package com.ralrovia.pma.projects;

import java.util.Comparator;
import java.util.Map;

class ViewProjectsActivity$StatusComparator implements Comparator<Map<String, String>> {
	final ViewProjectsActivity activity;

	ViewProjectsActivity$StatusComparator(ViewProjectsActivity viewprojectsactivity) {
		this.activity = viewprojectsactivity;
	}

	public int compare(Map<String, String> entry1, Map<String, String> entry2) {
		return (entry2.get("estado"))
				.compareTo(entry1.get("estado"));
	}
}
