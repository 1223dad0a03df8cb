/*
 * Orders row maps by their "id_cliente" value as ascending strings, so "10" sorts before "9". A
 * row without that key makes compare throw NullPointerException.
 */
package com.ralrovia.pma.tasks;

import java.util.Comparator;
import java.util.Map;

class ViewTasksMessagesActivity$CustomerComparator implements Comparator<Map<String, String>> {
    final ViewTasksMessagesActivity activity;

    ViewTasksMessagesActivity$CustomerComparator(ViewTasksMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Map<String, String> lhs, Map<String, String> rhs) {
        return (lhs.get("id_cliente")).compareTo(rhs.get("id_cliente"));
    }
}
