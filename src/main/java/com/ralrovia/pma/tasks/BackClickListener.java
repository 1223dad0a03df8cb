/*
 * Closes the owning tasks activity on click, replacing the default closing animation with the two
 * given animation resources.
 */
package com.ralrovia.pma.tasks;

import android.view.View;

import com.ralrovia.pma.R;

class BackClickListener implements View.OnClickListener {
    final ViewTasksActivity owner;
    BackClickListener(ViewTasksActivity ref){owner = ref;}
    @Override
    public void onClick(View v) {
        owner.finish();
        owner.overridePendingTransition(R.anim.dummy_anim, R.anim.right_2_enter);
    }
}
