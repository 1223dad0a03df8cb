/*
 * Orders project rows by the text under "TAG_PRIORITY", so the order is by string comparison, not
 * by number.
 */
package com.ralrovia.pma.projects;

import java.util.Comparator;
import java.util.Map;

class ViewProjectsActivity$PriorityComparator implements Comparator<Map<String, String>> {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$PriorityComparator(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // java.util.Comparator
    public int compare(Map<String, String> lhs, Map<String, String> rhs) {
        // If either row lacks the key, this throws a NullPointerException.
        return lhs.get("TAG_PRIORITY").compareTo(rhs.get("TAG_PRIORITY"));
    }
}
