package com.ralrovia.pma.tasks;

import android.app.ProgressDialog;
import android.os.Build;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;

/**
 * Deletes one task in the background. "Sync" marks the local row deleted and asks dbSync to delete
 * it on the server. "Offline" removes the temporary row. Any other status changes nothing and
 * shows the try-again toast.
 */
class DeleteTask extends AsyncTask<String, String, String> {

	final QuickTaskViewActivity activity;
	
	
	ProgressDialog pDialog;
		
	boolean create_success = false;
	boolean no_permission = false;
			
	DeleteTask(final QuickTaskViewActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();	        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			pDialog = new ProgressDialog(activity.context,
					ProgressDialog.THEME_HOLO_LIGHT);
		} else {
			pDialog = new ProgressDialog(activity.context);
		}
        pDialog.setMessage(activity.context.getResources().getString(R.string.progress_dialog_delete_item));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }

	@Override
	protected String doInBackground(final String... args) {

		// itemId must be an integer string, because Integer.valueOf throws NumberFormatException
		// otherwise.
		final String itemId = args[0];
		final String itemStatus = args[1];	
			
		if (itemStatus.equalsIgnoreCase("Sync")) {
			
			activity.unlockDatabase();
			// Marcar la tarea seleccionada como eliminada en sqlite
			activity.db.markDeleteTask(Integer.valueOf(itemId));
			// Eliminar tarea en servidor
			activity.dbSync.mDeleteTask(itemId);
			create_success = true;
		} 
		else if  (itemStatus.equalsIgnoreCase("Offline")) {	
			
			activity.unlockDatabase();
			// Eliminar tarea temporal de la base de datos
			activity.db.deleteTaskTemp(
					Integer.valueOf(itemId));
			
			create_success = true;		
			
		}
		
        return null;
	}

	@Override
	protected void onPostExecute(final String file_url) {
		pDialog.dismiss();
		if (create_success) {
			Toast.makeText(activity.context,
					activity.context.getResources().getString(R.string.successfully_createed),
					Toast.LENGTH_SHORT).show();
		}
		if (no_permission) {
			Toast.makeText(activity.context,
					activity.context.getResources().getString(R.string.no_permisions),
					Toast.LENGTH_SHORT).show();
		}
		if (!create_success && !no_permission ) {
			Toast.makeText(activity.context,
					activity.context.getResources().getString(R.string.try_again),
					Toast.LENGTH_SHORT).show();
		}
		
		
		// The screen closes with RESULT_OK whatever the outcome, because task_updated is forced to
		// true here.
		activity.task_updated = true;
		
        activity.BackAndRefresh();
    }
}
