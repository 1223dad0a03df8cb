package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.os.Build;

class ViewProgressActivity$DeleteDialogNo implements DialogInterface.OnClickListener {
    final ViewProgressActivity this$0;
    
    ViewProgressActivity$DeleteDialogNo(final ViewProgressActivity this$0) {
        this.this$0 = this$0;
    }
    
    /**
     * The cancel button does the same reset as onDestroyActionMode. It clears the checked items
     * and drops the mode reference.
     */
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.this$0.adapter.generateChecked();
        // The list choices are only cleared and redrawn on API 17 and above.
        if (Build.VERSION.SDK_INT >= 17) {
            this.this$0.list.clearChoices();
            this.this$0.list.invalidateViews();
        }
        this.this$0.mMode = null;
    }
}
