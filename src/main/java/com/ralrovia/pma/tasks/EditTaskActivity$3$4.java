package com.ralrovia.pma.tasks;

import android.view.View;

class EditTaskActivity$3$4 implements View.OnClickListener {
    EditTaskActivity$3$4(EditTaskActivity$3 editTaskActivity$3) {
        outer = editTaskActivity$3;
    }
    public void onClick(View view) {
    	// Closes without recomputing beginDateMillis; picked values stay in the begin fields.
    	outer.activity.custom.dismiss();
    }
    final EditTaskActivity$3 outer;
}
