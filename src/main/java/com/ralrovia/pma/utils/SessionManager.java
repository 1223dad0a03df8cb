/*
 * Logs the user in again using the e-mail kept in the "workBox" preferences and the password
 * stored for that e-mail in a local database opened through CypherDBAdapter. Both go to
 * UserFunctions.reloginUser, and the returned user fields are decrypted one by one with MCrypt. On
 * a successful reply, name, e-mail, team, password, login time and a cleared logout flag are
 * written back to preferences. SSLJSONParser calls this when a request is rejected or a reply asks
 * the user to register.
 */
package com.ralrovia.pma.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
	
	private static String KEY_SUCCESS = "success";
	private static String KEY_TAG = "tag";
    private static String KEY_ERROR = "error"; 
    private static String KEY_ERROR_MSG = "error_msg";
    private static String KEY_EQUIPO = "id_equipo"; 
    private static String KEY_NAME = "nombre"; 
    private static final String TAG_NAME = "nombre_completo";
    private static String KEY_LOGIN_NAME = "nombre_completo"; 
    private static String KEY_EMAIL = "id_correo"; 
    private static String KEY_PASSWORD = "password";
    private static String KEY_TELEFONO = "telefono";
    private static String KEY_SIGNATURE = "signature";
	private static final String TAG_PASSWORD = "password";
	private static final String TAG_PWDHASH = "pwdhash";
	/**
	 * These static fields are reassigned on every ReloginUser call.
	 */
	private static CypherDBAdapter db;
	private static MCrypt mcrypt= new MCrypt();
	private static UserFunctions userFunction;
	private static String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	
	/**
	 * Returns true only when a reply came back with success 1; it returns false when no e-mail is
	 * stored, no login row is found, the request returns null or success is not 1.
	 */
	public static boolean ReloginUser(Context cont){
		String PASSWORD = "";
		JSONObject json_user=null;
		boolean logged = false;
		userFunction = new UserFunctions();
		SharedPreferences sharedPref = cont.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		String EMAIL = sharedPref.getString("user_mail", "");
		db = new CypherDBAdapter(DBpwd,
				cont.getApplicationContext());
		db.open();
		Cursor c2 = null;
		if (!EMAIL.isEmpty()){
    		c2 = db.getLogin(EMAIL);
    		if(c2 != null){
		    	// An empty cursor means no login is stored for this e-mail, so the cursor and
		    	// database are closed before returning.
		    	if(!c2.moveToPosition(0)){
		    		c2.close();
		    		db.close();
		    		return false;
		    	}
		    		c2.moveToPosition(0);
		    		PASSWORD = c2.getString(c2.getColumnIndex(TAG_PASSWORD));
		    		if(PASSWORD!=null){
		    			json_user = userFunction.reloginUser(EMAIL, PASSWORD, cont);
		    		}
			    	// TAG_FLAG picks the switch branch below: "5" means no reply, "6" means
			    	// success was not 1, otherwise it takes the reply's "error" value. Example:
			    	// success 1 with error 0 gives "0" and the data is saved; success 0 gives "6"
			    	// and nothing is saved.
			    	String TAG_FLAG="5";
			    	String user_name = "";
			    	String user_id_correo = "";
			    	String user_equipo = "";
			    	String user_signature = "";
			    	String user_telefono = "";
			    	String user_pass = "";
			    	if(json_user!=null){
			    		TAG_FLAG = "0";
						// check for login response
					    try {
					    	int success = json_user.getInt(KEY_SUCCESS);
					    	TAG_FLAG = json_user.getString(KEY_ERROR);
					        if (success == 1) { 
					            logged = true;
					            JSONObject user = json_user.getJSONObject("user");
								// A missing field throws JSONException here, which skips the rest,
								// leaving those fields empty while logged stays true.
								try {
									user_id_correo = user.getString(KEY_EMAIL);
									try {
										// Each field is decrypted in its own try, so a field that
										// fails to decrypt keeps the raw text from the reply.
										user_id_correo = new String(mcrypt.decrypt(user_id_correo));
									    } catch (Exception e) {
									    e.printStackTrace();
									} 
					            user_name = user.getString(KEY_NAME);
					            try {
		            				user_name = new String(mcrypt.decrypt(user_name));
		            				} catch(Exception e) {
		            				e.printStackTrace();
		            					}
	
				            	user_telefono = user.getString(KEY_TELEFONO);
				            	try {
				            		user_telefono = new String(mcrypt.decrypt(user_telefono));
				            	} catch (Exception e) {
				            		e.printStackTrace();
				            	}
				            	user_pass = user.getString(KEY_PASSWORD);
				            	try {
				            		user_pass = new String(mcrypt.decrypt(user_pass));
				            	} catch (Exception e) {
				            		e.printStackTrace();
				            	}
									
								user_equipo = user.getString(KEY_EQUIPO);
								try {
									user_equipo = new String(mcrypt.decrypt(user_equipo));
								} catch (Exception e) {
									e.printStackTrace();
								}
								

					            user_signature = user.getString(KEY_SIGNATURE);
	
					            try {
		            				user_signature = new String(mcrypt.decrypt(user_signature));
		            				} catch(Exception e) {
		            					e.printStackTrace();
		            			}

								try {
									MCrypt.bytesToHex(mcrypt.encrypt(PASSWORD));
								} catch (Exception e) {
									e.printStackTrace();
								}
								
					            
					            }catch (JSONException e) {
					                e.printStackTrace();
					            }
					            
					        } else {
					            TAG_FLAG = "6";
					        }
	
					    } catch (JSONException e) {
					        e.printStackTrace();
					    }
			    	}
					int TAG_FLAG2 = Integer.parseInt(TAG_FLAG);
					switch (TAG_FLAG2) {
					case 0:
						SharedPreferences.Editor editor = sharedPref.edit();
						Calendar calendar = Calendar.getInstance();
	
				    	long timeInMilliseconds1 = calendar.getTimeInMillis();
				    	
				    	// The login time is the current time in milliseconds since the epoch.
				    	editor.putLong("login_time", timeInMilliseconds1);
				    	editor.putString("user_name", user_name);
						// Spaces are removed before saving, e.g. "a b@x" is stored as "ab@x".
						editor.putString("user_mail", EMAIL.replace(" ", ""));					
						editor.putString("user_team", user_equipo);
						editor.putString("user_pass", user_pass);
						editor.putBoolean("logout", false);	
						editor.commit();
						break;

					default:
						break;
					}
    		}
		}
		// Cursor and database are closed here on every path that did not return early.
		db.close();
		if(c2 != null){
			c2.close();
		}
    	if(json_user==null || !logged){
    		return false;
    	}else{
    		return true;
    	}
	}
}
