package com.ralrovia.pma.tasks;

import java.util.Comparator;
import java.util.Map;

class ViewProgressActivity$StatusComparator implements Comparator<Map<String, String>> {
    final ViewProgressActivity activity;
    
    ViewProgressActivity$StatusComparator(final ViewProgressActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public int compare(final Map<String, String> map, final Map<String, String> map2) {
        // The arguments are reversed, so states sort in descending string order. A null state
        // throws.
        return map2.get("estado").compareTo(map.get("estado"));
    }
}
