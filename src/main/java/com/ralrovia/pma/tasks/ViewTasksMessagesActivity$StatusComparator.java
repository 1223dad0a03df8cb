/*
 * Orders task rows by their estado string in reverse lexicographic order, case-sensitive, because
 * rhs is compared against lhs.
 */
package com.ralrovia.pma.tasks;

import java.util.Comparator;
import java.util.Map;

class ViewTasksMessagesActivity$StatusComparator implements Comparator<Map<String, String>> {
    final ViewTasksMessagesActivity activity;

    ViewTasksMessagesActivity$StatusComparator(ViewTasksMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Map<String, String> lhs, Map<String, String> rhs) {
        return (rhs.get("estado")).compareTo(lhs.get("estado"));
    }
}
