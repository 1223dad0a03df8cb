package com.ralrovia.pma.tasks;

import java.util.Comparator;
import java.util.Map;

class ViewTasksMessagesActivity$EndDayAscendingComparator implements Comparator<Map<String, Integer>> {
    final /* synthetic */ ViewTasksMessagesActivity this$0;

    ViewTasksMessagesActivity$EndDayAscendingComparator(ViewTasksMessagesActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public int compare(Map<String, Integer> lhs, Map<String, Integer> rhs) {
        Integer start_d = (Integer) lhs.get("TAG_ENDDAY");
        Integer comp = (Integer) rhs.get("TAG_ENDDAY");
        if (start_d < comp) {
            return -1;
        }
        if (start_d > comp) {
            return 1;
        }
        return 0;
    }
}
