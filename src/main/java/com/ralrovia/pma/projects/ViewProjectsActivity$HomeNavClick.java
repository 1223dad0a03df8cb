package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.main.MainMenu;

class ViewProjectsActivity$HomeNavClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$HomeNavClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Opens MainMenu on tab "3" with the priority and customer filters reset to everything.
        Intent mainMenu = new Intent(this.activity, MainMenu.class);
        mainMenu.putExtra("selected_tab", "3");
        mainMenu.putExtra("priority_filter", "Todos");
        mainMenu.putExtra("customer_filter", "Todos");
        mainMenu.putExtra("priority_selected", "All");
        mainMenu.putExtra("customer_selected", "All");
        // FLAG_ACTIVITY_CLEAR_TOP: reuses an existing MainMenu and drops the activities above it.
        mainMenu.addFlags(67108864);
        this.activity.finish();
        this.activity.startActivity(mainMenu);
    }
}
