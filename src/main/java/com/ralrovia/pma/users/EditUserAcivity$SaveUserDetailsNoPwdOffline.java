/*
 * Saves a user edit without a password change to the local database instead of posting it; the
 * no-password online task starts it when the server gives no reply. doInBackground updates the
 * temp user row with a pending-image flag, the session name and the permission rows, then always
 * writes the user row. onPostExecute shows the result and starts ImageUploadOffline when an image
 * is waiting. It reads the same activity fields as the online tasks and replaces activity.pDialog
 * with its own dialog.
 */
package com.ralrovia.pma.users;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.ralrovia.pma.R;

class EditUserAcivity$SaveUserDetailsNoPwdOffline extends AsyncTask<String, String, String> {
    final EditUserAcivity activity;
    /**
     * create_success becomes true only when updateUserTemp returns more than 0.
     */
    boolean create_success = false;
    boolean no_permission = false;

    EditUserAcivity$SaveUserDetailsNoPwdOffline(EditUserAcivity activity) {
        this.activity = activity;
    }
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// THEME_HOLO_LIGHT is used only on API 11 and later; older devices get the default
			// dialog.
			activity.pDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);     
        } else {
        	activity.pDialog = new ProgressDialog(activity);
        }
    	activity.pDialog.setMessage(activity.getResources().getString(R.string.update_message));
        activity.pDialog.setIndeterminate(false);
        // Back closes the dialog but does not stop the local writes, since no cancel listener is
        // set.
        activity.pDialog.setCancelable(true);
        activity.pDialog.show();
    }
	
	@Override
	protected String doInBackground(String... args) {
		String nombre_completo = activity.txtName.getText().toString();
    	String id_correo = activity.txtEmail.getText().toString();
    	String telefono = activity.txtPhone.getText().toString();
        String id_equipo = String.valueOf(activity.new_team_id);
        String deleted = activity.deleted;
        String permission = activity.user_role;
        
        Log.i("SAVE name: ", nombre_completo);
        Log.i("SAVE email: ", id_correo);
        Log.i("SAVE phone: ", telefono);
        Log.i("SAVE team: ", id_equipo);
        Log.i("SAVE permission: ", permission);
       		
        // An empty role falls back to the role_11 resource and an empty phone to "0", so a blank
        // phone box is stored as "0".
        if (permission.isEmpty()) {
        	permission = activity.getResources().getString(R.string.role_11);
        }
        
        if (telefono.isEmpty()) {
        	telefono = "0";
        }
   
		// adhoc becomes "yes" only when activity.itemStatus equals "Offline" ignoring case, e.g.
		// "offline" or "OFFLINE". deleted2 is always "no", so the temp row is written as not
		// deleted whatever activity.deleted holds.
		String adhoc = "no";
		String deleted2 = "no";
		
		if (activity.itemStatus.equalsIgnoreCase("Offline")) {
			adhoc = "yes";
		} 
        
		// Both branches make the same writes except for the eighth updateUserTemp argument: "yes"
		// when a bitmap is waiting to be uploaded, "no" otherwise.
		if (activity.bitmap != null) {
			// Actualizando el usuario temporal con imagen pendiente
			create_success = activity.db.updateUserTemp(id_correo, id_equipo, nombre_completo, telefono, activity.original_password, permission, deleted2, "yes", "no", adhoc) > 0;
			
			// Verificando si el usuario actualizado es el de la sesion
        	if (id_correo.equalsIgnoreCase(activity.USER_MAIL)) {
        		// Guardando user_name
        		activity.editor.putString("user_name",nombre_completo);
        		// commit stores the new name synchronously on this worker thread when the edited
        		// e-mail matches USER_MAIL ignoring case.
        		activity.editor.commit();	
        	}
        	
        	// Verificando si el usuario tenia un permiso asociado
        	if (activity.id_permission != null) {
        		// Guardando el permiso asociado
        		activity.db.insertPermission(Integer.parseInt(activity.id_permission), id_correo, activity.editOwn_perm, activity.editTeam_perm, activity.editOthers_perm, activity.viewOwn_perm, activity.viewTeam_perm, activity.viewOthers_perm, activity.createOwn_perm, activity.createTeam_perm, activity.createOthers_perm, activity.deleteOwn_perm, activity.deleteTeam_perm, activity.deleteOthers_perm);
        		// Actualizando en la tabla temp user permission
        		activity.db.updatePermissionTemp(Integer.parseInt(activity.id_permission), id_correo, activity.editOwn_perm, activity.editTeam_perm, activity.editOthers_perm, activity.viewOwn_perm, activity.viewTeam_perm, activity.viewOthers_perm, activity.createOwn_perm, activity.createTeam_perm, activity.createOthers_perm, activity.deleteOwn_perm, activity.deleteTeam_perm, activity.deleteOthers_perm);	
        	} else {
        		// Agregando al usuario a la tabla de permisos asignados
            	activity.db.insertPermissionTemp(id_correo, activity.editOwn_perm, activity.editTeam_perm, activity.editOthers_perm, activity.viewOwn_perm, activity.viewTeam_perm, activity.viewOthers_perm, activity.createOwn_perm, activity.createTeam_perm, activity.createOthers_perm, activity.deleteOwn_perm, activity.deleteTeam_perm, activity.deleteOthers_perm, "no");	
        	}
		} else {
			// Actualizando el usuario temporal sin imagen
			create_success = activity.db.updateUserTemp(id_correo, id_equipo, nombre_completo, telefono, activity.original_password, permission, deleted2, "no", "no", adhoc) > 0;
			
			// Verificando si el usuario actualizado es el de la sesion
        	if (id_correo.equalsIgnoreCase(activity.USER_MAIL)) {
        		// Guardando user_name
        		activity.editor.putString("user_name",nombre_completo);
        		// The permission handling is the same as in the image branch: a non-null
        		// id_permission must be numeric for Integer.parseInt, and a null one adds a temp
        		// permission row flagged "no".
        		activity.editor.commit();	
        	}
        	
        	// Verificando si el usuario tenia un permiso asociado
        	if (activity.id_permission != null) {
        		// Guardando el permiso asociado
        		activity.db.insertPermission(Integer.parseInt(activity.id_permission), id_correo, activity.editOwn_perm, activity.editTeam_perm, activity.editOthers_perm, activity.viewOwn_perm, activity.viewTeam_perm, activity.viewOthers_perm, activity.createOwn_perm, activity.createTeam_perm, activity.createOthers_perm, activity.deleteOwn_perm, activity.deleteTeam_perm, activity.deleteOthers_perm);
        		// Actualizando en la tabla temp user permission
        		activity.db.updatePermissionTemp(Integer.parseInt(activity.id_permission), id_correo, activity.editOwn_perm, activity.editTeam_perm, activity.editOthers_perm, activity.viewOwn_perm, activity.viewTeam_perm, activity.viewOthers_perm, activity.createOwn_perm, activity.createTeam_perm, activity.createOthers_perm, activity.deleteOwn_perm, activity.deleteTeam_perm, activity.deleteOthers_perm);	
        	} else {
        		// Agregando al usuario a la tabla de permisos asignados
            	activity.db.insertPermissionTemp(id_correo, activity.editOwn_perm, activity.editTeam_perm, activity.editOthers_perm, activity.viewOwn_perm, activity.viewTeam_perm, activity.viewOthers_perm, activity.createOwn_perm, activity.createTeam_perm, activity.createOthers_perm, activity.deleteOwn_perm, activity.deleteTeam_perm, activity.deleteOthers_perm, "no");	
        	}
		}
		
		// Insertar el usuario 
		Log.i("User offline creado con:", "EXITO");
		// This runs after either branch whatever create_success is, storing original_password and
		// "no" as the deleted value rather than activity.deleted.
		activity.db.insertUserWithPermission(id_correo, id_equipo, nombre_completo, telefono, activity.original_password, permission, "no");
            	
        // The result is not used; onPostExecute receives null.
        return null;
	}
	
	@Override
	protected void onPostExecute(String file_url) {
		/**
		 * Se actualiza la UI de la actividad despues de
		 * completar el procesamiento en el background thread
		 * **/
		if (activity.bitmap != null && create_success) {
			
			// With an image and a successful temp update, the dialog stays up and
			// ImageUploadOffline starts. getServerStatus is called, but both of its results start
			// the upload the same API-dependent way.
			activity.showDialog = false;
			if (activity.getServerStatus()) {
				// MySQL está online
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Con multi thread
		        	new EditUserAcivity$ImageUploadOffline(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		      	} else {
		      		// Con single thread
		      		new EditUserAcivity$ImageUploadOffline(activity).execute();
		      	}
			} else {
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Con multi thread
		        	new EditUserAcivity$ImageUploadOffline(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		      	} else {
		      		// Con single thread
		      		new EditUserAcivity$ImageUploadOffline(activity).execute();
		      	}
			}
			
			Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.toast_update_user_success), Toast.LENGTH_SHORT).show();
			
		} else {
			// Se destruye el progress dialog
			activity.pDialog.dismiss();
			// With no image, or when updateUserTemp returned 0, the dialog is dismissed and
			// exactly one toast shows, either success or server-down.
			if (create_success) {	
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.toast_update_user_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.mysql_down), Toast.LENGTH_SHORT).show();
			}
		}
		// saveSucess runs on every path, including the image path, where the upload has only just
		// been started.
		activity.saveSucess();
    }
		
}
