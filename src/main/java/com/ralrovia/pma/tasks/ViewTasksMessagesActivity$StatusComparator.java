package com.ralrovia.pma.tasks;

import java.util.Comparator;
import java.util.Map;

class ViewTasksMessagesActivity$StatusComparator implements Comparator<Map<String, String>> {
    final /* synthetic */ ViewTasksMessagesActivity this$0;

    ViewTasksMessagesActivity$StatusComparator(ViewTasksMessagesActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public int compare(Map<String, String> lhs, Map<String, String> rhs) {
        return ((String) rhs.get("estado")).compareTo((String) lhs.get("estado"));
    }
}
