/*
 * Saves edits to a user without changing the password: it posts the form fields, with no password,
 * to the no-password update endpoint. On success it copies the edit locally and stores
 * activity.original_password as the password. Flags set in doInBackground steer onPostExecute
 * between an image upload, result toasts and, when no reply arrives, the
 * SaveUserDetailsNoPwdOffline fallback. It shares the form views, permission fields and
 * activity.pDialog with the other save tasks, and each of them overwrites activity.pDialog in
 * onPreExecute.
 */
package com.ralrovia.pma.users;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.MCrypt;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TargetApi(11) only quiets lint about API 11 calls; the code still checks SDK_INT before using
 * THEME_HOLO_LIGHT and executeOnExecutor.
 */
@TargetApi(11)
class EditUserAcivity$SaveUserDetailsNoPwd extends AsyncTask<String, String, String> {
    final EditUserAcivity activity;
    /**
     * Written in doInBackground and read in onPostExecute; they start false, so any reply without
     * success 1 counts as a failure.
     */
    boolean create_success = false;
    boolean no_permission = false;
    boolean connection_problem = false;

    EditUserAcivity$SaveUserDetailsNoPwd(EditUserAcivity activity) {
        this.activity = activity;
    }
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activity.pDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);     
        } else {
        	activity.pDialog = new ProgressDialog(activity);
        }
    	activity.pDialog.setMessage(activity.getResources().getString(R.string.update_message));
        activity.pDialog.setIndeterminate(false);
        // Back closes the dialog, but no cancel listener is set, so the request keeps running.
        activity.pDialog.setCancelable(true);
        activity.pDialog.show();
    }
	
	@Override
	protected String doInBackground(String... args) {
		String nombre_completo = activity.txtName.getText().toString();
    	String id_correo = activity.txtEmail.getText().toString();
    	String telefono = activity.txtPhone.getText().toString();
        // The team id becomes text so it can be encrypted and sent; the same string is stored
        // locally in plain form.
        String id_equipo = String.valueOf(activity.new_team_id);
        String deleted = activity.deleted;
        String permission = activity.user_role;
       		
        String id_correo_encrypt = "";
        String telefono_encrypt = "";
        String permission_encrypt = "";
        
        // An empty role falls back to the role_11 string resource and an empty phone to "0", e.g.
        // a blank phone box is sent encrypted as "0" and stored as "0".
        if (permission.isEmpty()) {
        	permission = activity.getResources().getString(R.string.role_11);
        }
        
        if (telefono.isEmpty()) {
        	telefono = "0";
        }
   
		String id_equipo_encrypt = "";
		
		// Fields are encrypted in this order and the catch only prints the trace, so a throw
		// leaves that field and all later ones empty. For example, a failure on the team id sends
		// the team and permission as "".
		try {
			id_correo_encrypt = MCrypt.bytesToHex( activity.mcrypt.encrypt(id_correo) ); 
			telefono_encrypt = MCrypt.bytesToHex( activity.mcrypt.encrypt(telefono) ); 
			id_equipo_encrypt = MCrypt.bytesToHex( activity.mcrypt.encrypt(id_equipo) );
			permission_encrypt = MCrypt.bytesToHex( activity.mcrypt.encrypt(permission) );
        } catch (Exception e) {
        	e.printStackTrace();
        }
			
        Log.i("SAVE deleted: ", deleted);
        Log.i("SAVE permission: ", permission);
        
        // Six fields are sent with no password parameter; only the name and deleted go in plain
        // text.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nombre_completo", nombre_completo));
		params.add(new BasicNameValuePair("id_correo", id_correo_encrypt));
		params.add(new BasicNameValuePair("telefono", telefono_encrypt));
		params.add(new BasicNameValuePair("id_equipo", id_equipo_encrypt));
		params.add(new BasicNameValuePair("permission", permission_encrypt));
		params.add(new BasicNameValuePair("deleted", deleted));
		
		// Enviando el registro editado al servidor
        JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_update_user_nopwd, "POST", params, activity.getApplicationContext());
        
        // These are declared outside the null check, so both stay 0 when the reply is missing.
        int success = 0;
		int error = 0;
        
        if (json != null) {
								
			// success is parsed before error, so a reply missing "error" keeps its success value,
			// while a reply missing "success" leaves both at 0.
			try {
				success = json.getInt("success");
				error = json.getInt("error");
				String message = String.valueOf(success);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Se inserta el usuario editado en la tabla response local
        	// Verificando respuesta del servidor
        	if (success == 1) {
        		// This stores activity.original_password rather than a form value, so the local
        		// row keeps the password from before the edit. A non-null id_permission must parse
        		// as an int for Integer.parseInt; a null one adds a temp permission row flagged
        		// "no".
        		create_success = true; 
        		// Insertando el usuario editado
            	activity.db.insertUserWithPermission(id_correo, id_equipo, nombre_completo, telefono, activity.original_password, permission, deleted);
            	
            	// Verificando si el usuario actualizado es el de la sesion
            	if (id_correo.equalsIgnoreCase(activity.USER_MAIL)) {
            		// Guardando user_name
            		activity.editor.putString("user_name",nombre_completo);
            		// commit stores the name synchronously on this worker thread.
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
        	
        	// No permission
            if (error == 2) {
            	// This is set apart from success, so error 2 marks no permission even when success
            	// is 1.
            	no_permission = true;  
            }
			
		} else {
			// A null reply is the only thing that sets connection_problem and leads to the offline
			// save.
			connection_problem = true;
		}
		        
        // The result is not used; onPostExecute receives null.
        return null;
	}
	
	@Override
	protected void onPostExecute(String file_url) {
		/**
		 * Se actualiza la UI de la actividad despues de
		 * completar el procesamiento en el background thread
		 * **/
		if (!connection_problem) {
			
			// With an image and a successful save, this branch starts ImageUploadOffline and also
			// shows the success toast and calls saveSucess at once. The progress dialog is not
			// dismissed here.
			if (activity.bitmap != null && create_success) {
				activity.showDialog = false;
				// getServerStatus is consulted, and both of its results start ImageUploadOffline
				// the same way: executeOnExecutor on API 11 and later, plain execute before that.
				if (activity.getServerStatus()) {
					// Con MySQL server online
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        		// Con multi thread
		      			new EditUserAcivity$ImageUploadOffline(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		      		} else {
		      			// Con single thread
		      			new EditUserAcivity$ImageUploadOffline(activity).execute();
		      		}
				} else {
					// MySQL server está offline o no hay acceso a internet
		    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        		// Con multi thread
		      			new EditUserAcivity$ImageUploadOffline(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		      		} else {
		      			// Con single thread
		      			new EditUserAcivity$ImageUploadOffline(activity).execute();
		      		} 
				}
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.toast_update_user_success), Toast.LENGTH_SHORT).show();
				activity.saveSucess();
			} else {
				// Se destruye el progress dialog
				activity.pDialog.dismiss();
				// Without an image, or on failure, each flag shows its own toast: success 1 gives
				// the success toast, error 2 the permission toast, and neither of them the
				// server-down toast.
				if (create_success) {
					// Actualizado en el servidor con exito
					Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.toast_update_user_success), Toast.LENGTH_SHORT).show();
				}
				if (no_permission) {
					// El usuario no tiene permiso para hacer esta interaccion
					Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.user_not_admin), Toast.LENGTH_SHORT).show();
				}
				if (!create_success && !no_permission) {
					Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.mysql_down), Toast.LENGTH_SHORT).show();
				}
				activity.saveSucess();
			}
		} else {
			// Dismissed first because the offline task's onPreExecute replaces activity.pDialog;
			// otherwise this dialog would stay shown with no reference to it.
			activity.pDialog.dismiss();
			// Sin respuesta del servidor, se guarda de manera offline
	    	new EditUserAcivity$SaveUserDetailsNoPwdOffline(activity).execute();
		}
    }
		
}
