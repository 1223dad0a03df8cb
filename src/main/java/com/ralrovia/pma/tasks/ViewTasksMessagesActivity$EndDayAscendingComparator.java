/*
 * Orders task rows by their integer TAG_ENDDAY value, smallest first; both maps must hold the key,
 * because the values are unboxed for the comparison.
 */
package com.ralrovia.pma.tasks;

import java.util.Comparator;
import java.util.Map;

class ViewTasksMessagesActivity$EndDayAscendingComparator implements Comparator<Map<String, Integer>> {
    final ViewTasksMessagesActivity activity;

    ViewTasksMessagesActivity$EndDayAscendingComparator(ViewTasksMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Map<String, Integer> lhs, Map<String, Integer> rhs) {
        Integer start_d = lhs.get("TAG_ENDDAY");
        Integer comp = rhs.get("TAG_ENDDAY");
        // Example: days 5 and 9 give -1, so the day-5 row comes first, and equal days give 0.
        if (start_d < comp) {
            return -1;
        }
        if (start_d > comp) {
            return 1;
        }
        return 0;
    }
}
