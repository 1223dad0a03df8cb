package com.ralrovia.pma.projects;

import android.content.Intent;
import android.view.View;

import com.ralrovia.pma.main.MainMenu;

class ViewProjectsActivity$SummaryNavClick implements View.OnClickListener {
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$SummaryNavClick(ViewProjectsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Returns to MainMenu tab "1", passing the server state and user name on.
        Intent it = new Intent(this.this$0, MainMenu.class);
        it.putExtra("selected_tab", "1");
        it.putExtra("internet_status", this.this$0.isServerOk);
        it.putExtra("user_name", this.this$0.USER_NAME);
        // FLAG_ACTIVITY_CLEAR_TOP, so an existing MainMenu is reused.
        it.addFlags(67108864);
        this.this$0.finish();
        this.this$0.startActivity(it);
    }
}
