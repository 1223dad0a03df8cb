package com.ralrovia.pma.tasks;

import java.util.Comparator;
import java.util.Map;

class ViewProgressActivity$CustomerComparator implements Comparator<Map<String, String>> {
    final ViewProgressActivity activity;
    
    ViewProgressActivity$CustomerComparator(final ViewProgressActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public int compare(final Map<String, String> map, final Map<String, String> map2) {
        // Client ids are compared as strings, so "12" sorts before "3". A null id throws.
        return map.get("id_cliente").compareTo(map2.get("id_cliente"));
    }
}
