package com.ralrovia.pma.googleplus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.main.MainMenu;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DeviceID;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleOAuthActivity extends Activity{
	
	String textName;
	private String textGender;
	private String textBirthday;
	String textEmail;
	
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	CypherDBAdapter db;
	
	// Declare Utils and Params object that shared between this activity
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	SSLJSONParser jsonParser;
	MCrypt mcrypt;
	
	ProgressDialog pDialog;
	// Device unique identifier
	String UniqueID="0";
	String UniqueTEAM="MyTeam";
		
	//register parameters
	static String KEY_SUCCESS = "success";
	static String KEY_EQUIPO = "id_equipo";
	static String KEY_NAME = "nombre";
	static String KEY_EMAIL = "id_correo";
	static String KEY_PASSWORD = "password";
	static String KEY_TELEFONO = "telefono";
	static String KEY_SIGNATURE = "signature";
	
	private static String KEY_ERROR = "error";
	private static String KEY_ERROR_MSG = "error_msg";	

	//local DB column names
	private static final String TAG_NAME = "nombre_completo";
	private static final String TAG_PWDHASH = "pwdhash";
	private static final String TAG_PASSWORD = "password";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_oauth);
		
		// get the OAuth email_id that came from previous activity
		textEmail = getIntent().getStringExtra("email_id");
				
		// Configure the Shared preferences and editors
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE); 
		editor = pref.edit();
		mcrypt = new MCrypt();
		jsonParser = new SSLJSONParser();  //Obtain unique ID of the device
		UniqueID = DeviceID.getID(this);
		UniqueTEAM = getResources().getString(R.string.default_team);
		// When the activity is first initialized, retrieve the dynamic user data.
		try {
			String str = "On Home Page***" + AbstractGetNameTask.GOOGLE_USER_DATA;
			JSONObject obj = new JSONObject(AbstractGetNameTask.GOOGLE_USER_DATA);
			if (obj.has("name"))
				textName = obj.getString("name");
			if (obj.has("gender"))
				textGender = obj.getString("gender");
			if (obj.has("birthday"))
				textBirthday = obj.getString("birthday");
			
			submitForm();			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
			

	
	private void submitForm() {
		
		String userEmail = textEmail;
		String correo = pref.getString("db_name", "unknown");
		if(!correo.contains("unknown")){
			unlockDatabase();
			if(db.existLogin(userEmail)){
				Cursor cursor = db.getLogin(userEmail);
				cursor.moveToFirst();

				String user_name = cursor.getString(
						cursor.getColumnIndex(TAG_NAME));
				String user_team = cursor.getString(
						cursor.getColumnIndex(KEY_EQUIPO));
				String user_hash = cursor.getString(
						cursor.getColumnIndex(TAG_PWDHASH));
				cursor.close();

				editor.putString("user_name", user_name);
				userEmail = userEmail.replace(" ","");
				editor.putString("user_mail", userEmail);
				editor.putString("user_team",user_team);
				editor.putString("user_pass",user_hash);
				editor.putString("version", "1.3.4");	
				editor.putBoolean("logout", false);
				editor.commit();
				db.close();
				
				Intent i = new Intent(getApplicationContext(), MainMenu.class);
				// Send the Username as the Value
				i.putExtra("user_name", user_name);
				startActivity(i);
				// Close registration activity
				finish();
			}
			else
			{
				openLoginDialog();
			}
			db.close();
		}else
		{
			submitRegister();

		}
	}
	
	private void submitRegister(){
		
		String usr;
		String DB_name = pref.getString("db_name", "unknown");
		if( !(usr = pref.getString("last_user", "unknown")).equalsIgnoreCase("unknown") && !DB_name.equalsIgnoreCase("unknown") ){
			//If the credentials are not default credentials, the DataBase has information
			//for a certain user, try to login with that user
			openLoginDialog();
		}else{
			//Otherwise register a new user
			new RegisterUser().execute();
		}
		

	}// end submit register
	
	final void onFailedRegister(int prob) {
		String msj = "";
		if(prob==301){
			msj = getResources().getString(R.string.prob_desired_username_exists);
		}else if(prob==302){
			msj = getResources().getString(R.string.prob_desired_password_length);
		}else if(prob==303){
			msj = getResources().getString(R.string.prob_desired_username_length);
		}else if(prob==304){
			msj = getResources().getString(R.string.prob_desired_passwords_dont_match);
		}else if(prob==305){
			msj = getResources().getString(R.string.prob_desired_username_invalid);
		}else if(prob==306){
			msj = getResources().getString(R.string.prob_desired_usermail_invalid);
		}else if(prob==307){
			msj = getResources().getString(R.string.prob_desired_password_invalid);
		}			
		// If username exists or errors occurred
		Toast.makeText(this,
				msj, Toast.LENGTH_SHORT).show();					
	}
	
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) private void openLoginDialog(){
		AlertDialog.Builder alertDialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		}else
		{
			alertDialog = new AlertDialog.Builder(this);
		}
		TextView myMsg = new TextView(this);
		myMsg.setText(getResources().getString(R.string.information));
		myMsg.setBackgroundColor(getResources().getColor(R.color.wbOrangeFormal));
		myMsg.setPadding(10,10,10,10);
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		myMsg.setTextColor(Color.WHITE);
		myMsg.setTextSize(20);
		myMsg.setHeight(getResources().getDimensionPixelSize((R.dimen.dialog_height)));
		alertDialog.setCustomTitle(myMsg);
		// Setting Dialog Message
		alertDialog.setMessage(R.string.confirm_login);
		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton(R.string.YES,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		// Setting Negative "NO" Button
		alertDialog.setNegativeButton(R.string.NO,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}
				);
		// Showing Alert Message
		alertDialog.show();
	}// end openLoginDialog
	
	  public void  unlockDatabase(){
			db = new CypherDBAdapter(DBpwd,getApplicationContext());
		    try{
		    	db.open();
		    }catch(Throwable e){
		    	e.printStackTrace();
		    }	
	  }// end unlockDatabase
    
	@Override
	public void onStart() {
	  super.onStart();
	  EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * AsyncTask that downloads an image from a URL.
	 */
	public class GetImageFromUrl extends AsyncTask<String, Void, Bitmap>{

		  public GetImageFromUrl() {
		  }

		  protected Bitmap doInBackground(String... params) {  
		    Bitmap b = null;
		    for (String url : params) {
		      b = downloadImage(url);
		    }
		    return b;
		  }
		  
		  protected void onPostExecute(Bitmap result) {
		  }
		  
		  // downloadImage(url) attempts to download the 
		  // desired image from the given url. 
		  private Bitmap downloadImage(String url) {
			// Options is used to set various options when building the 
			// Bitmap object.  For this particular application setting 
			// inSampleSize is all that is needed.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap bitmap = null;
			// First try to get a connection to the url. If it does not work, then
			// the function getHttpConnection() will return [null].
		    InputStream stream = null;
		    try {
				stream = getHttpConnection(url);
			    // Convert the InputStream into a bitmap, using the BitmapFactory.
				bitmap = BitmapFactory .decodeStream(stream, null, options);
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} 
		    
		    return bitmap;
		  }
		  
		  // This makes a GET connection to the url and returns its stream,
		  // or null if the response is not OK.
		  private InputStream getHttpConnection(String urlString)  throws IOException {
		    InputStream stream = null;
		    URL url = new URL(urlString);
		    URLConnection connection = url.openConnection();

		    try {
		      HttpURLConnection httpConnection = (HttpURLConnection) connection;
		      httpConnection.setRequestMethod("GET");
		      httpConnection.connect();
		      if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
		        stream = httpConnection.getInputStream();
		      }
		    } catch (Exception ex) {
		      ex.printStackTrace();
		    }
		    return stream;
		  }
		  
		  
	}// end GetImageFromUrl

	//Async Task to create a new user
	class RegisterUser extends AsyncTask<String, String, String> {

		int success = 0;
		int error = 5;
		String problem="0";
		String name;
		String mail;
		String password;
		String phone;
		String pass_hash;
		String team;
		String sign;
		String company;
		String pass_encrypt;

		RegisterUser() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Take the registration data from the Google account
			name = textName;
			mail = textEmail;
			password = "DEFAULT_PASSWORD_PLACEHOLDER";
			company = UniqueID;
			team = UniqueTEAM;
			Log.i("register name:",String.valueOf(name));
			Log.i("register mail:",mail);
			Log.i("register company:",company);
			Log.i("register team:",team);
	        // Showing progress dialog before sending http request
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        	pDialog = new ProgressDialog(GoogleOAuthActivity.this, AlertDialog.THEME_HOLO_LIGHT);
	        }else
	        {
	        	pDialog = new ProgressDialog(GoogleOAuthActivity.this);
	        }
	        pDialog.setMessage(getResources().getString(R.string.contacting_server));
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(true);
	        pDialog.show();
		}

		protected String doInBackground(String... args) {
			// First generate the password, then register
			String pci_gen = pref.getString("gen_pci", "unknown");
			if(pci_gen.equalsIgnoreCase("unknown")){
				List<NameValuePair> params_generator = new ArrayList<NameValuePair>();
				JSONObject json = jsonParser.makeHttpRequest(
						Constants.url_generator_otp, "GET", params_generator,getApplicationContext());

				if(json!=null){
					int json_success;
					String key_success = "success";
					String otp_password = "";
					try {
						json_success = json.getInt(key_success);
						String temp = String.valueOf(json_success);
						//If the request was done with success
						if(json_success==1){
							// get the One-time Password
							otp_password = json.getString("otp");
							// crop the last 8 chars
							String tempPass = otp_password.substring(otp_password.length()-8,otp_password.length());
							this.password = tempPass;
							String pci_gen1 = otp_password;
							try {
								pci_gen1 =  MCrypt.bytesToHex( mcrypt.encrypt(pci_gen1) );
							} catch (Exception e) {
								e.printStackTrace();
								pci_gen1 = "PCI_FALLBACK_PLACEHOLDER";
							}
							//save in the shared preferences
							editor.putString("gen_pci", pci_gen1);
							editor.commit();		
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}		
			
			// When all the secure keys are obtained, build the parameters that will
			// be later sent to the server
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("tag", "register"));
			String desired_user = name;
			String desired_mail = mail;
			String desired_pass = password;
			String company_id = company;
			String team1 = team;
			// Encrypt all the params then send the login parameters
			try {			
				desired_user = MCrypt.bytesToHex( mcrypt.encrypt(desired_user) );
				desired_mail = MCrypt.bytesToHex( mcrypt.encrypt(desired_mail) );
				desired_pass = MCrypt.bytesToHex( mcrypt.encrypt(desired_pass) );
				company_id = MCrypt.bytesToHex( mcrypt.encrypt(company_id) );
				team1 = MCrypt.bytesToHex( mcrypt.encrypt(team1) );

			} catch (Exception e) {
				e.printStackTrace();
			}
			params.add(new BasicNameValuePair("desired_username", desired_user));
			params.add(new BasicNameValuePair("desired_usermail", desired_mail));
			params.add(new BasicNameValuePair("desired_password", desired_pass));
			params.add(new BasicNameValuePair("desired_password1", desired_pass));
			params.add(new BasicNameValuePair("desired_company", company_id));
			params.add(new BasicNameValuePair("desired_team", team1));
			// end building parameters
			// Making HTTP Request
			JSONObject json = jsonParser.makeHttpRequest(
					Constants.registerURLPlus, "POST", params,getApplicationContext());
			
			if(json!=null){ 
				try {
					// we parse in JSON object according to the xml code that goes
					// from server. First we have success and error keys
					success = json.getInt(KEY_SUCCESS);
					error = json.getInt(KEY_ERROR);
					problem = json.getString("problem");
					if (success == 1) {
						// user successfully registered
						JSONObject json_user = json.getJSONObject("user");				
						// Retrieve the ENCRYPTED STRINGS
						mail = json_user.getString(KEY_EMAIL);
						// Decrypt the mail
						try {
							mail = new String(mcrypt.decrypt(mail));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						name = json_user.getString(KEY_NAME);
						// Decrypt the name
						try {
							name = new String(mcrypt.decrypt(name));
						} catch (Exception e) {
							e.printStackTrace();
						}
						phone = json_user.getString(KEY_TELEFONO);
						try {
							phone = new String(mcrypt.decrypt(phone));
						} catch (Exception e) {
							e.printStackTrace();
						}
						String temp;
						temp = String.valueOf(phone);
						pass_hash = json_user.getString(KEY_PASSWORD);
						// Decrypt the pass_hash value that came for the server
						try {
							pass_hash = new String(mcrypt.decrypt(pass_hash));
						} catch (Exception e) {
							e.printStackTrace();
						}
						team = json_user.getString(KEY_EQUIPO);
						// Decrypt the team value that came for the server
						try {
							team = new String(mcrypt.decrypt(team));
						} catch (Exception e) {
							e.printStackTrace();
						}
						sign = json_user.getString(KEY_SIGNATURE);
						try {
							sign = new String(mcrypt.decrypt(sign));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Try to generate the string of the password of the original password
						pass_encrypt = password;
						try {
							pass_encrypt =  MCrypt.bytesToHex( mcrypt.encrypt(pass_encrypt) );
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {// the use was not registered successfully in the database
						String temp = String.valueOf(error);
						error = 6;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog
			pDialog.dismiss();
			// if the user was succesfully registered
			if(success==1){
				String temp = getResources().getString(R.string.saving_local_db);
				Toast.makeText(GoogleOAuthActivity.this, temp,
						Toast.LENGTH_LONG).show();
				if (error == 0) {// if there was no errors in the request of login
					Calendar c = Calendar.getInstance(); 
					long seconds = c.getTimeInMillis();
					editor.putLong("login_time", seconds);
					mail = mail.replace(" ","");
					editor.putString("user_name", name);
					editor.putString("user_mail", mail);
					editor.putString("user_team", team);
					editor.putString("user_pass", pass_hash);
					editor.putString("version","1.3.4");
					editor.putBoolean("logout", false);
					editor.commit(); // commit changes

					// Unlock the local DB
					unlockDatabase();

					// Inserting row in users table on cryptedDB
					db.insertLogin(mail, team, name, String.valueOf(phone), pass_hash, pass_encrypt,sign);
					db.close();
					// Launch Dashboard Screen
					Intent intent = new Intent(getApplicationContext(),
							MainMenu.class);
					// Send the Username as the Value
					intent.putExtra("user_name", name);
					startActivity(intent);
					// Close registration activity
					finish();
				}

			}else
			{
				onFailedRegister(Integer.parseInt(problem));
			}

		}

	}// end class RegisterUSER
	
}//end GoogleOAuthActivity
