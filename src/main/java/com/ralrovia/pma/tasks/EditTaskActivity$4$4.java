package com.ralrovia.pma.tasks;

import android.view.View;

class EditTaskActivity$4$4  implements View.OnClickListener {
    EditTaskActivity$4$4(EditTaskActivity$4 editTaskActivity$4) {
        outer = editTaskActivity$4;
    }
    public void onClick(View view) {
    	// Closes without recomputing dueDateMillis; picked values stay in the end fields.
    	outer.activity.custom.dismiss();
    }
    final EditTaskActivity$4 outer;
}
