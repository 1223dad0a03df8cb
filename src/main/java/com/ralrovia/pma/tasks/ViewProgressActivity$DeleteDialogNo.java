package com.ralrovia.pma.tasks;

import android.content.DialogInterface;
import android.os.Build;

class ViewProgressActivity$DeleteDialogNo implements DialogInterface.OnClickListener {
    final ViewProgressActivity activity;
    
    ViewProgressActivity$DeleteDialogNo(final ViewProgressActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.activity.adapter.generateChecked();
        if (Build.VERSION.SDK_INT >= 17) {
            this.activity.list.clearChoices();
            this.activity.list.invalidateViews();
        }
        // Setting mMode to null lets the next long press start a new action mode, because the
        // long-press listener only opens one when mMode is null.
        this.activity.mMode = null;
    }
}
