/*
 * Orders item maps by their TAG_UPDATE_DAY value read as an integer, largest first, for sorting
 * the progress list.
 */
package com.ralrovia.pma.tasks;

import java.util.Comparator;
import java.util.Map;

class ViewProgressActivity$UpdateDayComparator implements Comparator<Map<String, String>> {
    final ViewProgressActivity activity;
    
    ViewProgressActivity$UpdateDayComparator(final ViewProgressActivity activity) {
        this.activity = activity;
    }
    
    // Sorts by update day, newest first
    @Override
    public int compare(final Map<String, String> map, final Map<String, String> map2) {
        // The operands are swapped to reverse the order. For days 5 and 3, value is 3 and value2
        // is 5, so the map with 5 sorts first. A missing or non-numeric day throws
        // NumberFormatException.
        final Integer value = Integer.parseInt(map2.get("TAG_UPDATE_DAY"));
        final Integer value2 = Integer.parseInt(map.get("TAG_UPDATE_DAY"));
        if (value < value2) {
            return -1;
        }
        if (value > value2) {
            return 1;
        }
        return 0;
    }
}
