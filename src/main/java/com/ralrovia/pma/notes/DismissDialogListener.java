/*
 * Dialog button handler that only dismisses the dialog it was clicked in. It leaves the activity
 * and the note body as they are.
 */
package com.ralrovia.pma.notes;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final EditNoteActivity editNoteActivity;

    DismissDialogListener(EditNoteActivity editNoteActivity) {
        this.editNoteActivity = editNoteActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
