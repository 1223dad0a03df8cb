package com.ralrovia.pma.tasks;

import java.util.Comparator;
import java.util.Map;

class ViewProgressActivity$PriorityComparator implements Comparator<Map<String, String>> {
    final ViewProgressActivity activity;
    
    ViewProgressActivity$PriorityComparator(final ViewProgressActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public int compare(final Map<String, String> map, final Map<String, String> map2) {
        // Priorities are compared as strings, so "10" sorts before "9". A missing key throws.
        return map.get("TAG_PRIORITY").compareTo(map2.get("TAG_PRIORITY"));
    }
}
