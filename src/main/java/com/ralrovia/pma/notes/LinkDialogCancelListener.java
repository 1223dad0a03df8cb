/*
 * Click handler for the link dialog's cancel button. It only dismisses the dialog it was given and
 * leaves the note body and the selection unchanged.
 */
package com.ralrovia.pma.notes;

import android.app.Dialog;
import android.view.View;

class LinkDialogCancelListener implements View.OnClickListener {
    final EditNoteActivity editNoteActivity;
    private final Dialog custom;

    LinkDialogCancelListener(EditNoteActivity editNoteActivity, Dialog custom) {
        this.editNoteActivity = editNoteActivity;
        this.custom = custom;
    }

    @Override
    public void onClick(View v) {
        custom.dismiss();
    }
}
