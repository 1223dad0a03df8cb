package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.main.MainMenu;

class OpenMainMenuClickListener implements View.OnClickListener {
    final ViewTasksActivity owner;
    OpenMainMenuClickListener(ViewTasksActivity ref){owner = ref;}
    @Override
    public void onClick(View v) {
        Intent main = new Intent(owner, MainMenu.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        main.putExtra("selected_tab", "3");
        main.putExtra("priority_filter", "Todos");
        main.putExtra("customer_filter", "Todos");
        main.putExtra("priority_selected", "All");
        main.putExtra("customer_selected", "All");
        // Clear-top closes activities stacked above an existing main menu instead of adding
        // another copy.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.finish();
        owner.startActivity(main);
    }
}
