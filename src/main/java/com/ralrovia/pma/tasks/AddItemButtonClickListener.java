package com.ralrovia.pma.tasks;

import android.view.View;

/**
 * Same action as AddItemClickListener; both only call owner.addItem().
 */
class AddItemButtonClickListener implements View.OnClickListener {
    final ViewTasksActivity owner;
    AddItemButtonClickListener(ViewTasksActivity ref){owner = ref;}
    @Override
    public void onClick(View v) {
        owner.addItem();
    }
}
