/*
 * Signs a user in with a Google account through an OAuth authorization-code flow shown in a
 * WebView, fetches their Google+ profile, and then either logs them in from an encrypted local
 * login table or registers them with a remote server. onResume builds the authorization URL and
 * loads it. When the WebView reaches the local redirect, a worker thread exchanges the code for
 * tokens, stores them through SharedPreferencesCredentialStore and calls retrieveProfile, which
 * returns to the UI thread for updateViews and submitForm. Registration runs in RegisterUser,
 * which may first fetch a one-time value, then posts encrypted fields and, on success, writes the
 * returned user to preferences and the database before opening MainMenu. Two preference stores are
 * shared: prefs holds the OAuth token, and pref ("workBox") holds session and registration data
 * written through editor.
 */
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
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.api.client.auth.oauth2.draft10.AccessTokenResponse;
import com.google.api.client.googleapis.auth.oauth2.draft10.GoogleAccessProtectedResource;
import com.google.api.client.googleapis.auth.oauth2.draft10.GoogleAccessTokenRequest.GoogleAuthorizationCodeGrant;
import com.google.api.client.googleapis.auth.oauth2.draft10.GoogleAuthorizationRequestUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.services.plus.Plus;
import com.google.api.services.plus.model.Person;
import com.ralrovia.pma.R;
import com.ralrovia.pma.main.MainMenu;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DeviceID;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")

public class OAuthActivity extends Activity {

	//SQLite
	CypherDBAdapter db;

	/**
	 * Editor for pref, created once in onCreate and reused by submitForm and RegisterUser; every
	 * batch of puts here ends with commit().
	 */
	SharedPreferences.Editor editor;

	/**
	 * Default shared preferences, used here only as the backing store that
	 * SharedPreferencesCredentialStore reads and writes the OAuth token in.
	 */
	SharedPreferences prefs;

	/**
	 * Key handed to CypherDBAdapter each time unlockDatabase opens the local login database.
	 */
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	//--------------------------

	private ImageView imageProfile;
	private TextView textViewName;
	private TextView textViewEmail;
	private TextView textViewGender;
	private TextView textViewBirthday;
	private String userImageUrl;
	private String textGender;
	private String textBirthday;
	/**
	 * Set by retrieveProfile and read by updateViews, so it must be fetched before updateViews
	 * runs.
	 */
	private Person profile;
	//--------------------------

	// Tags traídos de los campos del JSON
	private static final String TAG_NAME = "nombre_completo";
	private static final String TAG_PASSWORD = "password";
	/**
	 * Column of the local login row whose value submitForm copies into user_pass.
	 */
	private static final String TAG_PWDHASH = "pwdhash";
	/**
	 * Receives the profile's Google id from updateViews, not an address; it is the key for the
	 * login table and the mail sent at registration.
	 */
	String textEmail;
	String textName;
	/**
	 * Created in RegisterUser.onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog pDialog;
	SSLJSONParser jsonParser;
	// Etiquetas revibidas del servidor
	static String KEY_SUCCESS = "success";
	/**
	 * Keys of the registration response; KEY_EQUIPO through KEY_SIGNATURE name fields of its
	 * "user" object, each arriving encrypted with MCrypt.
	 */
	private static String KEY_ERROR = "error";
	private static String KEY_ERROR_MSG = "error_msg";
	static String KEY_EQUIPO = "id_equipo";
	static String KEY_NAME = "nombre";
	static String KEY_EMAIL = "id_correo";
	static String KEY_PASSWORD = "password";
	static String KEY_TELEFONO = "telefono";
	static String KEY_SIGNATURE = "signature";
	/**
	 * The "workBox" store: session fields (user_name, user_mail, user_team, user_pass),
	 * registration state (db_name, last_user, gen_pci) and the logout flag.
	 */
	SharedPreferences pref;

	// Encriptado de contraseña
	MCrypt mcrypt;

	// ----------------------------------------------
	String UniqueID = "0";

	/**
	 * Replaced in onResume by the device id and a team id resource; RegisterUser sends them as
	 * company and team.
	 */
	String UniqueTEAM = "MyTeam";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only preferences are prepared here; the sign-in flow starts in onResume, so a fresh
		// WebView and authorization page are set up whenever the activity resumes.
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mcrypt = new MCrypt();
		jsonParser = new SSLJSONParser();
		UniqueID = DeviceID.getID(this);
		UniqueTEAM = getResources().getString(R.string.google_plus_teamId);

		// The WebView is built in code and becomes the whole content view, so the authorization
		// page is shown inside the app.
		WebView webview = new WebView(this);
		webview.setVisibility(View.VISIBLE);
		webview.getSettings().setJavaScriptEnabled(true);
		setContentView(webview);

		// clientId, redirectUrl, scopes
		String url = new GoogleAuthorizationRequestUrl(
				"YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com",
				"http://localhost",
				"https://www.googleapis.com/auth/plus.me").build();
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(final WebView view, final String url) {
				if (url.startsWith("http://localhost")) {
					// The code exchange and the profile are network calls, so they run off the UI thread
					final Runnable hideView = new Runnable() {
						public void run() {
							view.setVisibility(View.INVISIBLE);
						}
					};
					new Thread(new Runnable() {
						public void run() {
							try {
								if (false) throw new IOException();
								// The redirect carries either code= or error=; any other localhost
								// URL matches neither branch and the WebView stays visible.
								if (url.indexOf("code=") != -1) {

									String authorizationCode = url.substring("http://localhost".length() + "/?code=".length(), url.length());
									// Exchanges the code at Google's token endpoint; the redirect
									// URI passed here must match the one in the authorization URL.
									AccessTokenResponse accessToken = new GoogleAuthorizationCodeGrant(
											new NetHttpTransport(), 
											new JacksonFactory(), 
											"YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com", 
											"",
											authorizationCode, "http://localhost").execute();
									// The token is stored before the profile call because
									// retrieveProfile reads it back from the store rather than
									// from this local.
									SharedPreferencesCredentialStore store = SharedPreferencesCredentialStore.getInstance(prefs);
									store.write(accessToken);
									// Views may only be touched on the UI thread, so hiding is
									// posted there from this worker thread.
									runOnUiThread(hideView);
									retrieveProfile();
								} else if (url.indexOf("error=") != -1) {
									runOnUiThread(hideView);
									// Removes any token stored earlier, so nothing from a previous
									// sign-in remains after consent is refused.
									SharedPreferencesCredentialStore store = SharedPreferencesCredentialStore.getInstance(prefs);
									store.clearCredentials();
									// Consent was denied, so there is no token to fetch a profile with
									finish();
								}
							} catch (IOException e) {
								// A failed exchange ends the thread here with only a stack trace,
								// leaving the WebView visible on the redirect page.
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});
		webview.loadUrl(url);
	}

	/**
	 * Builds a Plus client whose requests are authorized by GoogleAccessProtectedResource, holding
	 * the stored access and refresh tokens, and fetches the signed-in profile. It performs network
	 * I/O and is called from the worker thread in onPageFinished. Any exception, including a
	 * missing stored token, is printed and the flow stops without reaching submitForm.
	 */
	final void retrieveProfile() {
		try {
			// GoogleAccessProtectedResource
			com.google.api.client.json.JsonFactory jsonFactory = new JacksonFactory();
			HttpTransport httpTransport = new NetHttpTransport();
			SharedPreferencesCredentialStore store = SharedPreferencesCredentialStore.getInstance(prefs);
			AccessTokenResponse token = store.read();
			GoogleAccessProtectedResource cfg = new GoogleAccessProtectedResource(
					token.accessToken, 
					httpTransport, 
					jsonFactory,
					"YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com", 
					"",
					token.refreshToken);

			Plus.Builder plus = Plus.builder(httpTransport, jsonFactory);
			plus.setApplicationName("Simple-Google-Plus/1.0");
			plus.setHttpRequestInitializer(cfg);
			// "me" resolves to the account that granted the token.
			profile = plus.build().people().get("me").execute();
			// Called off the UI thread; the login or registration that follows shows dialogs and screens
			runOnUiThread(new Runnable() {
				public void run() {
					updateViews();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateViews() {		
		// The profile id, not an email, is used as the mail and login key from here on.
		textEmail = profile.getId();
		textName = profile.getDisplayName();
		submitForm();
	}

	// Si ya completo el registro loguear con los datos dados en el registro si no registrar
	private void submitForm() {

		// Local copy shadows the field for the rest of the method.
		final String textEmail = this.textEmail;
		// Any db_name containing "unknown" counts as not yet registered and leads to
		// submitRegister; otherwise the profile id is looked up locally.
		String db_name = pref.getString("db_name", "unknown");

		// El login es correcto, entrar a la app
		if (!db_name.contains("unknown")) {
			unlockDatabase();
			// Registered device but no row for this id: openLoginDialog is shown, which only lets
			// the user leave.
			if(db.existLogin(textEmail)) {
				Cursor login = db.getLogin(textEmail);

				String Name = login.getString(login.getColumnIndex(TAG_NAME));
				String User = login.getString(login.getColumnIndex(KEY_EQUIPO));
				String Pwd = login.getString(login.getColumnIndex(TAG_PWDHASH));
				login.close();

				editor.putString("user_name", Name);
				// Spaces are stripped before saving user_mail, as RegisterUser also does before
				// saving it.
				String Mail = textEmail.replace(" ", "");

				editor.putString("user_mail", Mail);
				editor.putString("user_team", User);
				editor.putString("user_pass", Pwd);
				editor.putString("version", "1.3.4");
				editor.putBoolean("logout", false);
				editor.commit();

				db.close();

				Intent main = new Intent(getApplicationContext(), MainMenu.class);
				main.putExtra("user_name", Name);
				startActivity(main);
				finish();
			}
			else {
				openLoginDialog();
				// Informar del error
			}
			// Reached on both branches, so the database is closed whether or not a login row was
			// found.
			db.close();


		} 
		// Registrar el usuario
		else {
			submitRegister();
		}
	}

	// Conexión al servidor para el registro
	private void submitRegister() {

		// Registration runs only when last_user or db_name still equals "unknown", ignoring case;
		// otherwise a user is already bound to this device and the dialog is shown instead.
		String db_name = pref.getString("db_name", "unknown");

		String last_user = pref.getString("last_user", "unknown");

		// Registrar el usuario
		if (last_user.equalsIgnoreCase("unknown") || db_name.equalsIgnoreCase("unknown")) {
			RegisterUser register = new RegisterUser(this);
			register.execute();
		}
		// Si ya se cargo un usuario imprimir el error
		else {
			openLoginDialog();
			return;
		}
	}

	// Conexión al servidor para el registro
	class RegisterUser extends AsyncTask<String, String, String> {

		/**
		 * success and error hold the server's codes; error starts at 5 so onPostExecute enters the
		 * app only when the server reports 0, and problem "0" is what onFailedRegister parses if
		 * no response arrives.
		 */
		int success = 0;
		int error = 5;
		String problem = "0";
		String name;
		String mail;
		String phone;
		String password;
		String pass_encrypt;
		String pass_hash;
		String team;
		String company; 
		String sign;

		/**
		 * Used as the dialog context and for the application context passed to each request.
		 */
		final OAuthActivity activity;

		RegisterUser(OAuthActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Recibir parametros
			name = textName;
			mail = textEmail;
			password = "YOUR_DEFAULT_PASSWORD";
			company = UniqueID;
			team = UniqueTEAM;

			Log.i("register name:", String.valueOf(name));
			Log.i("register mail:", mail);
			Log.i("register company:", company);
			Log.i("register team:", team);

			// Mostrar mensaje de procesamiento
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				pDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
			} else {
				pDialog = new ProgressDialog(activity);
			}

			pDialog.setMessage(getResources().getString(R.string.loading_2));
			pDialog.setIndeterminate(false);
			// Cancelling only closes the dialog; the task keeps running and onPostExecute still
			// runs.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			// The generator is called only while gen_pci is unset. The last eight characters of
			// the returned otp become the password, e.g. a 20-character otp gives substring(12,
			// 20), and the whole otp, encrypted to hex, is stored as gen_pci.
			if (pref.getString("gen_pci", "unknown").equalsIgnoreCase("unknown")) {

				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Getting JSON Object
				JSONObject json = jsonParser.makeHttpRequest(
						Constants.url_generator_otp, "GET", params, activity.getApplicationContext());

				if (json != null) {
					try {
						// This local shadows the field, so it does not affect onPostExecute.
						int success = json.getInt(KEY_SUCCESS);
						if (success == 1) {
							String otp = json.getString("otp");
							password = otp.substring(otp.length()-8, otp.length());

							String pass_encrypted = password;

							try {
								pass_encrypted = MCrypt.bytesToHex(mcrypt.encrypt(otp));
							} catch (Exception e) {
								e.printStackTrace();
								// Storing a fallback still sets gen_pci, so the generator is not
								// called on later registrations.
								pass_encrypted = "YOUR_FALLBACK_PCI";
							}
							editor.putString("gen_pci", pass_encrypted);
							editor.commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("tag", "register"));
			//Encriptar los datos
			String name_send = name;
			String mail_send = mail;
			String password_send = password;
			String company_send = company;
			String team_send = team;


			// If one encryption throws, fields encrypted before it are sent as hex and the
			// remaining ones as plain text.
			try {
				name_send = MCrypt.bytesToHex(mcrypt.encrypt(name));			
				mail_send = MCrypt.bytesToHex(mcrypt.encrypt(mail));
				password_send = MCrypt.bytesToHex(mcrypt.encrypt(password));
				company_send = MCrypt.bytesToHex(mcrypt.encrypt(company));
				team_send = MCrypt.bytesToHex(mcrypt.encrypt(team));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Encontrar match de la página
			params.add(new BasicNameValuePair("desired_username", name_send));
			params.add(new BasicNameValuePair("desired_usermail", mail_send));
			params.add(new BasicNameValuePair("desired_password", password_send));
			// No se necesita si ya se validó previamente
			params.add(new BasicNameValuePair("desired_password1", password_send));
			params.add(new BasicNameValuePair("desired_company", company_send));
			params.add(new BasicNameValuePair("desired_team", team_send));

			// Getting JSON Object
			JSONObject json = jsonParser.makeHttpRequest(
					Constants.registerURLPlus, "POST", params, activity.getApplicationContext());

			if (json != null) {
				try {
					// success is assigned first; if "error" or "problem" is then missing, getInt
					// or getString throws, error stays 5 and onPostExecute shows the toast without
					// entering the app.
					success = json.getInt(KEY_SUCCESS);
					error = json.getInt(KEY_ERROR);
					problem = json.getString("problem");

					// Si no hay ningún error
					if(success == 1) {
						// Each user field is decrypted in place; if decryption throws, the
						// encrypted value is kept.
						JSONObject user = json.getJSONObject("user");
						mail = user.getString(KEY_EMAIL);

						String mail_old = mail;

						try {
							mail = new String(mcrypt.decrypt(mail));
						} catch (Exception e) {
							e.printStackTrace();
						}

						String mail_send3 = mail;

						name = user.getString(KEY_NAME);

						try {
							name = new String(mcrypt.decrypt(name));
						} catch (Exception e) {
							e.printStackTrace();
						}

						String name_send1 = name;

						phone = user.getString(KEY_TELEFONO);

						try {
							phone = new String(mcrypt.decrypt(phone));
						} catch (Exception e) {
							e.printStackTrace();
						}					


						pass_hash = user.getString(KEY_PASSWORD);

						try {
							pass_hash = new String(mcrypt.decrypt(pass_hash));
						} catch (Exception e) {
							e.printStackTrace();
						}

						String pass_send2 = pass_hash;

						team = user.getString(KEY_EQUIPO);

						try {
							team = new String(mcrypt.decrypt(team));
						} catch (Exception e) {
							e.printStackTrace();
						}					

						sign = user.getString(KEY_SIGNATURE);

						try {
							sign = new String(mcrypt.decrypt(sign));
						} catch (Exception e) {
							e.printStackTrace();
						}

						String sig_send = sign;

						// Hex of the password sent at registration, stored in the login row next
						// to the returned hash.
						pass_encrypt = password;
						try {
							pass_encrypt = MCrypt.bytesToHex(mcrypt.encrypt(password));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					// Si se genero un error
					else {
						problem = this.problem;
						// Only problem decides the message shown; error is set so the success
						// branch in onPostExecute cannot proceed.
						error = 6;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The result is unused; onPostExecute reads the outcome from the task's fields.
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			// Cerrar bloque de información
			pDialog.dismiss();

			// The toast appears whenever success is 1, but the app is entered only when error is
			// also 0.
			if (success == 1) {
				// Mostrar el mensaje de registrado
				Toast toast1 = Toast.makeText(
						activity, 
						getResources().getString(R.string.toast_registered), 
						Toast.LENGTH_LONG);
				toast1.show();

				// Continuar si no hay problema
				if (error == 0) {
					Calendar calendar = Calendar.getInstance();
					long currentTime = calendar.getTimeInMillis();

					editor.putLong("login_time", currentTime);
					editor.putString("user_name", name);
					mail = mail.replace(" ", "");
					// Guardar en preferencias si no se ha dado como salida
					editor.putString("user_mail", mail);
					editor.putString("user_team", team);
					editor.putString("user_pass", pass_hash);
					editor.putString("version", "1.3.4");
					editor.putBoolean("logout", false);
					editor.commit();

					// Crear la base de datos de usuarios
					unlockDatabase();
					// String.valueOf turns a phone never read from the response into the text
					// "null".
					db.insertLogin(mail, team, name, String.valueOf(phone), pass_hash, pass_encrypt, sign);
					db.close();

					// Entrar a la app
					Intent main = new Intent(getApplicationContext(), MainMenu.class);
					main.putExtra("user_name", name);
					startActivity(main);

					// Cerrar actividad
					finish();
				}
			}
			// Mostrar el error en registro
			else {
				// With no response, success stays 0 and problem "0", so onFailedRegister(0)
				// matches no case and shows an empty toast.
				onFailedRegister(Integer.parseInt(problem));
			}
		}

	}

	//Problema acontecido durante el registro
	final void onFailedRegister(int err_code) {
		// Codes 301 to 307 map to string resources; any other code leaves reason empty.
		String reason = "";
		switch(err_code) {
		case (301):
			reason = getResources().getString(R.string.err_301);
			break;
		case (302):
			reason = getResources().getString(R.string.err_302);
			break;
		case (303):
			reason = getResources().getString(R.string.err_303);
			break;
		case (304):
			reason = getResources().getString(R.string.err_304);
			break;
		case (305):
			reason = getResources().getString(R.string.err_305);
			break;
		case (306):
			reason = getResources().getString(R.string.err_306);
			break;
		case (307):
			reason = getResources().getString(R.string.err_307);
			break;
		}
		Toast errorToast = Toast.makeText(this, reason, Toast.LENGTH_SHORT);
		errorToast.show();
	}

	//Dialog para abrir la caga de usuarios
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void openLoginDialog() {
		// Both buttons finish the activity, so the dialog only lets the user leave; the TextView
		// built below replaces the standard title.
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		TextView title = new TextView(this);
		title.setText(getResources().getString(R.string.invalid_user));
		title.setBackgroundColor(getResources().getColor(R.color.titlebar));
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		title.setHeight(getResources().getDimensionPixelSize(R.dimen.dialogHeader));

		builder.setCustomTitle(title);
		builder.setMessage(R.string.err_309);
		builder.setPositiveButton(R.string.btn_logout, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});

		builder.show();
	}
	//-----------------------------------------------------------

	// Abrir base de datos de usuarios
	public void unlockDatabase() {
		// Each call creates a new adapter and replaces db; if open throws, the error is only
		// printed and callers go on using the unopened adapter.
		db = new CypherDBAdapter(
				this.DBpwd,
				getApplicationContext());

		try {
			db.open();

		} catch (Throwable e2) {
			e2.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop so each visible period is
		// tracked.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
