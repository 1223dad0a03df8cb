/*
 * Click handler that returns to MainMenu on tab "1", passing the server status and user name, and
 * finishes the projects screen.
 */
package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.main.MainMenu;

class ViewProjectsActivity$SummaryNavClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$SummaryNavClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent it = new Intent(this.activity, MainMenu.class);
        it.putExtra("selected_tab", "1");
        it.putExtra("internet_status", this.activity.isServerOk);
        it.putExtra("user_name", this.activity.USER_NAME);
        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP: an existing MainMenu is brought forward and the
        // activities above it are closed.
        it.addFlags(67108864);
        this.activity.finish();
        this.activity.startActivity(it);
    }
}
