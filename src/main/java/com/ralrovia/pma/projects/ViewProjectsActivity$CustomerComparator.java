/*
 * Orders project rows by their "id_cliente" value compared as text, so "10" sorts before "9". Each
 * row must hold that key, or compare throws.
 */
package com.ralrovia.pma.projects;

import java.util.Comparator;
import java.util.Map;

class ViewProjectsActivity$CustomerComparator implements Comparator<Map<String, String>> {
	final ViewProjectsActivity activity;

	ViewProjectsActivity$CustomerComparator(ViewProjectsActivity viewprojectsactivity) {
		this.activity = viewprojectsactivity;
	}

	public int compare(Map<String, String> entry1, Map<String, String> entry2) {
		return (entry1.get("id_cliente"))
				.compareTo(entry2.get("id_cliente"));
	}
}
