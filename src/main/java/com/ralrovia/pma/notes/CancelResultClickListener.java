/*
 * Dialog button handler that closes the editing activity with RESULT_CANCELED, passing back an
 * Intent whose extras hold "returnStatus" set to "CANCEL".
 */
package com.ralrovia.pma.notes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class CancelResultClickListener implements DialogInterface.OnClickListener {
    final EditNoteActivity editNoteActivity;

    CancelResultClickListener(EditNoteActivity editNoteActivity) {
        this.editNoteActivity = editNoteActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        Intent mIntent = new Intent();

        bundle.putString("returnStatus", "CANCEL");
        mIntent.putExtras(bundle);
        // The result has to be set before finish(), because Android delivers whatever result is
        // set when the activity finishes.
        editNoteActivity.setResult(Activity.RESULT_CANCELED, mIntent);
        editNoteActivity.finish();
    }
}
