/*
 * Sorts project rows by the integer in "TAG_ENDDAY" from largest to smallest, because rhs is
 * compared against lhs: days 3 and 7 come out as 7, 3. Every row must hold a numeric value there.
 */
package com.ralrovia.pma.projects;

import java.util.Comparator;
import java.util.Map;

class ViewProjectsActivity$EndDateComparator implements Comparator<Map<String, String>> {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$EndDateComparator(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // java.util.Comparator
    public int compare(Map<String, String> lhs, Map<String, String> rhs) {
        Integer intltr = Integer.parseInt(rhs.get("TAG_ENDDAY"));
        Integer intgtr = Integer.parseInt(lhs.get("TAG_ENDDAY"));
        return intltr < intgtr ? -1 : (intltr > intgtr ? 1 : 0);
    }
}
