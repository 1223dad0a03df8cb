/*
 * On click, closes the tasks activity and opens the main menu on tab "1" without animation,
 * passing server status and user name.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.main.MainMenu;

class MainMenuClickListener implements View.OnClickListener {
    final ViewTasksActivity owner;
    MainMenuClickListener(ViewTasksActivity ref){owner = ref;}
    @Override
    public void onClick(View v) {
        Intent main = new Intent(owner, MainMenu.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        main.putExtra("selected_tab", "1");
        main.putExtra("internet_status", owner.isServerOk);
        main.putExtra("user_name", owner.USER_NAME);
        // With clear-top, an existing main menu lower in the task is brought forward and anything
        // above it closed.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.finish();
        owner.startActivity(main);
    }
}
