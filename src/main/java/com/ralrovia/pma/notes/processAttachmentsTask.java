package com.ralrovia.pma.notes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Vector;

/**
 * params[0] must be a Vector holding an ArrayList<Uri> at index 0 and a String type at index 1.
 */
class processAttachmentsTask extends AsyncTask<Vector<?>,
Void, SpannableStringBuilder> {

	final EditNoteActivity activity;
	
	processAttachmentsTask(EditNoteActivity activity) {
    	this.activity = activity;
    }
	/**
	 * Before starting background thread Shows Progress Dialog
	 * */
	@SuppressLint("NewApi")
	@Override
	protected void onPreExecute() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    activity.pDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
	    } else {
	    activity.pDialog = new ProgressDialog(activity);
	    }
	    activity.pDialog.setMessage(activity.getResources().getString(2131231458));
	    activity.pDialog.setIndeterminate(false);
	    // The dialog can be cancelled by the user; onPostExecute dismisses it.
	    activity.pDialog.setCancelable(true);
	    activity.pDialog.show();	
	}

	/**
	* adding the shared media to the note content in background thread
	* */
	@Override
	protected SpannableStringBuilder doInBackground(Vector<?>... params) {
				
		SpannableStringBuilder processed_content = new SpannableStringBuilder();
		ArrayList<Uri> uris = (ArrayList<Uri>) params[0].get(0);
		String type = (String) params[0].get(1);
		for(int i=0; i < uris.size(); i++){
            Uri file = uris.get(i);
            // Null URIs are skipped, and a null type skips every URI.
            if(file != null && type != null){
                String id = file.getEncodedPath();
                // Each call takes the builder and returns it, so media is added in list order.
                processed_content = activity.addMediaFromShareAction(id, file, processed_content);
            }
		}
	return processed_content;
	}

	/**
	* After completing background task Dismiss the progress dialog
	* **/
	@Override
	protected void onPostExecute(SpannableStringBuilder content) {
		// dismiss the dialog once got all details
		activity.pDialog.dismiss();
		// showing the processed content in the note body
		if (content != null) {
		// An empty result leaves the note body untouched.
		if (content.length() > 0) activity.inputNoteBody.setText(content);
		}

		}

}
