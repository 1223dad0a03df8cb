package com.ralrovia.pma.projects;

import android.view.View;

import com.ralrovia.pma.R;

class ViewProjectsActivity$CloseClick implements View.OnClickListener {
    final ViewProjectsActivity this$0;

    ViewProjectsActivity$CloseClick(ViewProjectsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Finish first. The transition override must follow finish() or startActivity() directly
        // to replace the default exit animation.
        this.this$0.finish();
        this.this$0.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
