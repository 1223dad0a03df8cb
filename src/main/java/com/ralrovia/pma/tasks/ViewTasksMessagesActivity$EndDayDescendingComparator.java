/*
 * Orders task rows by TAG_ENDDAY, largest day first, after parsing the stored strings as integers;
 * a non-numeric value throws NumberFormatException.
 */
package com.ralrovia.pma.tasks;

import java.util.Comparator;
import java.util.Map;

class ViewTasksMessagesActivity$EndDayDescendingComparator implements Comparator<Map<String, String>> {
    final ViewTasksMessagesActivity activity;

    ViewTasksMessagesActivity$EndDayDescendingComparator(ViewTasksMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Map<String, String> lhs, Map<String, String> rhs) {
        // Parsing rhs into the first operand and lhs into the second reverses the order: lhs 3 and
        // rhs 7 give 7 > 3, so 1 is returned and 7 sorts before 3.
        Integer end_d = Integer.parseInt(rhs.get("TAG_ENDDAY"));
        Integer comp = Integer.parseInt(lhs.get("TAG_ENDDAY"));
        if (end_d < comp) {
            return -1;
        }
        if (end_d > comp) {
            return 1;
        }
        return 0;
    }
}
