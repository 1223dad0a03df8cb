package com.ralrovia.pma.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.captcha.Captcha;
import com.ralrovia.pma.captcha.MathCaptcha;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DeviceID;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.Validation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen started from LoginActivity. The form is checked here (mail, password of at least
 * 8 characters typed twice, the sum of the captcha), then sent to register.php with every field
 * as MCrypt hex. The server answers like the login ({success, error, problem, user{...}}); a
 * registered user is stored in prefs and the logins table and goes on to MainMenu.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	static String KEY_SUCCESS = "success";
	static String KEY_ERROR = "error";
	static String KEY_EQUIPO = "id_equipo";
	static String KEY_NAME = "nombre";
	static String KEY_EMAIL = "id_correo";
	static String KEY_PASSWORD = "password";
	static String KEY_TELEFONO = "telefono";
	static String KEY_SIGNATURE = "signature";

	EditText inputName;
	EditText inputEmail;
	EditText inputPassword;
	EditText inputPassword1;
	EditText inputCaptcha;
	ImageView captchaImage;
	TextView registerErrorMsg;
	Captcha captcha;
	MCrypt mcrypt;
	SSLJSONParser jsonParser;
	CypherDBAdapter db;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user_layout);
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		mcrypt = new MCrypt();
		jsonParser = new SSLJSONParser();

		inputName = (EditText) findViewById(R.id.registerName);
		inputEmail = (EditText) findViewById(R.id.registerEmail);
		inputPassword = (EditText) findViewById(R.id.registerPassword);
		inputPassword1 = (EditText) findViewById(R.id.registerPassword1);
		inputCaptcha = (EditText) findViewById(R.id.registerCaptcha);
		captchaImage = (ImageView) findViewById(R.id.registerCaptchaImage);
		registerErrorMsg = (TextView) findViewById(R.id.register_error);
		((Button) findViewById(R.id.btnRegister)).setOnClickListener(this);
		((Button) findViewById(R.id.btnLinkToLoginScreen)).setOnClickListener(this);
		newCaptcha();
	}

	final void newCaptcha() {
		captcha = new MathCaptcha(300, 100, MathCaptcha.MathOptions.PLUS_MINUS);
		captchaImage.setImageBitmap(captcha.getImage());
		inputCaptcha.setText("");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnLinkToLoginScreen) {
			finish();
		} else if (checkForm()) {
			new RegisterUser().execute(inputName.getText().toString().trim(),
					inputEmail.getText().toString().trim(), inputPassword.getText().toString(),
					inputPassword1.getText().toString());
		}
	}

	/**
	 * Marks the first wrong field; a wrong captcha answer draws a new captcha.
	 */
	final boolean checkForm() {
		registerErrorMsg.setText("");
		if (inputName.getText().toString().trim().length() == 0) {
			inputName.setError(getResources().getString(R.string.error_dialog));
			return false;
		}
		if (!Validation.isEmailAddress(inputEmail, true)) {
			inputEmail.setError(getResources().getString(R.string.error_dialog));
			return false;
		}
		if (inputPassword.getText().toString().length() < 8) {
			inputPassword.setError(getResources().getString(R.string.password_short_toast));
			return false;
		}
		if (!inputPassword.getText().toString().equals(inputPassword1.getText().toString())) {
			inputPassword1.setError(getResources().getString(R.string.password_mismatch));
			return false;
		}
		if (!captcha.checkAnswer(inputCaptcha.getText().toString().trim())) {
			Toast.makeText(this, getResources().getString(R.string.captcha_invalid_toast), Toast.LENGTH_LONG).show();
			newCaptcha();
			return false;
		}
		return true;
	}

	final void onFailedRegister(int prob) {
		String msj = getResources().getString(R.string.loginError);
		if (prob == 301) {
			msj = getResources().getString(R.string.prob_desired_username_exists);
		} else if (prob == 302) {
			msj = getResources().getString(R.string.prob_desired_password_length);
		} else if (prob == 303) {
			msj = getResources().getString(R.string.prob_desired_username_length);
		} else if (prob == 304) {
			msj = getResources().getString(R.string.prob_desired_passwords_dont_match);
		} else if (prob == 305) {
			msj = getResources().getString(R.string.prob_desired_username_invalid);
		} else if (prob == 306) {
			msj = getResources().getString(R.string.prob_desired_usermail_invalid);
		} else if (prob == 307) {
			msj = getResources().getString(R.string.prob_desired_password_invalid);
		}
		registerErrorMsg.setText(msj);
	}

	public void unlockDatabase() {
		db = new CypherDBAdapter(DBpwd, getApplicationContext());
		try {
			db.open();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	class RegisterUser extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		int success = 0;
		int error = 5;
		String problem = "0";
		String name, mail, phone, pass_hash, team, sign, pass_encrypt;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(RegisterActivity.this);
			pDialog.setMessage(getResources().getString(R.string.registering_user_dialog));
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			String password = args[2];
			String[] fields = { args[0], args[1], args[2], args[3], DeviceID.getID(RegisterActivity.this),
					getResources().getString(R.string.default_team) };
			try {
				for (int i = 0; i < fields.length; i++)
					fields[i] = MCrypt.bytesToHex(mcrypt.encrypt(fields[i]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("tag", "register"));
			params.add(new BasicNameValuePair("desired_username", fields[0]));
			params.add(new BasicNameValuePair("desired_usermail", fields[1]));
			params.add(new BasicNameValuePair("desired_password", fields[2]));
			params.add(new BasicNameValuePair("desired_password1", fields[3]));
			params.add(new BasicNameValuePair("desired_company", fields[4]));
			params.add(new BasicNameValuePair("desired_team", fields[5]));
			JSONObject json = jsonParser.makeHttpRequest(Constants.registerURL, "POST", params, getApplicationContext());
			if (json != null) {
				try {
					success = json.getInt(KEY_SUCCESS);
					error = json.getInt(KEY_ERROR);
					problem = json.optString("problem", "0");
					if (success == 1) {
						JSONObject user = json.getJSONObject("user");
						mail = decrypt(user.getString(KEY_EMAIL));
						name = decrypt(user.getString(KEY_NAME));
						phone = decrypt(user.getString(KEY_TELEFONO));
						pass_hash = decrypt(user.getString(KEY_PASSWORD));
						team = decrypt(user.getString(KEY_EQUIPO));
						sign = decrypt(user.getString(KEY_SIGNATURE));
						pass_encrypt = password;
						try {
							pass_encrypt = MCrypt.bytesToHex(mcrypt.encrypt(password));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		private String decrypt(String value) {
			try {
				return new String(mcrypt.decrypt(value));
			} catch (Exception e) {
				e.printStackTrace();
				return value;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (success == 1 && error == 0) {
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.toast_registered), Toast.LENGTH_LONG).show();
				editor.putLong("login_time", Calendar.getInstance().getTimeInMillis());
				editor.putString("user_name", name);
				editor.putString("user_mail", mail.replace(" ", ""));
				editor.putString("user_team", team);
				editor.putString("user_pass", pass_hash);
				editor.putString("version", "1.3.4");
				editor.putBoolean("logout", false);
				editor.commit();
				unlockDatabase();
				db.insertLogin(mail, team, name, String.valueOf(phone), pass_hash, pass_encrypt, sign);
				db.close();
				Intent intent = new Intent(getApplicationContext(), MainMenu.class);
				intent.putExtra("user_name", name);
				startActivity(intent);
				finish();
			} else if (error == 5) {
				registerErrorMsg.setText(getResources().getString(R.string.loginError));
			} else {
				int prob = 0;
				try {
					prob = Integer.parseInt(problem);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				onFailedRegister(prob);
				newCaptcha();
			}
		}
	}
}
