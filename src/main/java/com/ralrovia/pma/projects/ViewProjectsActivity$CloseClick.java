/*
 * Closes the projects screen on a click. The transition override follows finish() so that the
 * push-up animations are used for this exit.
 */
package com.ralrovia.pma.projects;

import android.view.View;

import com.ralrovia.pma.R;

class ViewProjectsActivity$CloseClick implements View.OnClickListener {
    final ViewProjectsActivity activity;

    ViewProjectsActivity$CloseClick(ViewProjectsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
