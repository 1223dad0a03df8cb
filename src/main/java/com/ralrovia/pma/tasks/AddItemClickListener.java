package com.ralrovia.pma.tasks;

import android.view.View;

/**
 * Same action as AddItemButtonClickListener; both only call owner.addItem().
 */
class AddItemClickListener implements View.OnClickListener {
    final ViewTasksActivity owner;
    AddItemClickListener(ViewTasksActivity ref){owner = ref;}
    @Override
    public void onClick(View v) {
        owner.addItem();
    }
}
