package com.ralrovia.pma.box;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.ralrovia.pma.R;

/**
 * Dialog fragment of the collaborators screen: tells that a Box collaborator gets access to the
 * whole folder. CollabsListActivity keeps one instance of it.
 */
public class CollabsDialog extends DialogFragment {

	public CollabsDialog() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.collabs)
				.setMessage(R.string.new_collab_string)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
