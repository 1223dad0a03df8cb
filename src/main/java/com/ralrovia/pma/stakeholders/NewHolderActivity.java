/*
 * Collects six customer fields, checks the name, and on save checks the server again to pick one
 * of two background tasks. CreateCustomer posts the fields and stores the row under the id in the
 * reply. If no reply arrives, it starts CreateCustomerOffline, which writes the fields to the
 * offline table instead. Both tasks use the activity's open database, fields and shared progress
 * dialog, and both end in saveSucess, which closes the screen. The database is opened in onCreate
 * before the save button is wired, so a task never runs before the open has been tried.
 */
package com.ralrovia.pma.stakeholders;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.SSLJSONParser;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create screen for a customer (stakeholder), started from the customers list. While the server
 * answers the customer is created there (create_customer_v3, reply {success, error, id_cliente})
 * and then stored in customer; otherwise, or when the server does not reply, it goes to
 * customer_offline with new_one "yes" and SyncDB creates it later. Error 2 means the user may not
 * create customers. The customers list reloads on the "holder_edit" broadcast sent after a save.
 */
public class NewHolderActivity extends Activity {
	private static final String TAG = "NewCustomer ";
	private static final String TAG_INTERNET = "internet_status";
	/**
	 * Both tasks read these fields when they run, not when the button is tapped.
	 */
	EditText customerName, customerContact, customerAddress,
			customerDivision, customerPhone, customerMail;
	LinearLayout btnSave;
	CypherDBAdapter db;
	ProgressDialog pDialog;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	/**
	 * Holds the list's last check until getServerStatus overwrites it at save time.
	 */
	boolean isServerOk = false;
	private String last_activity = "customer";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_holder);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.new_holder_title));
		}
		// The editor is kept so saveSucess can write the EDIT flag into these "workBox"
		// preferences.
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		// The SQLCipher native libraries must be loaded before unlockDatabase opens the database.
		SQLiteDatabase.loadLibs(this);
		unlockDatabase();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		// The list sends its last server check as the text "true" or "false"; the save checks
		// again.
		Intent i = getIntent();
		// parseBoolean gives true only for "true" in any case, so a missing extra or any other
		// text gives false.
		isServerOk = Boolean.parseBoolean(i.getStringExtra(TAG_INTERNET));
		if (i.getStringExtra("last_activity") != null) {
			last_activity = i.getStringExtra("last_activity");
		}

		customerName = (EditText) findViewById(R.id.customer_name);
		customerContact = (EditText) findViewById(R.id.customer_contact);
		customerMail = (EditText) findViewById(R.id.customer_mail);
		customerDivision = (EditText) findViewById(R.id.customer_division);
		customerAddress = (EditText) findViewById(R.id.customer_address);
		customerPhone = (EditText) findViewById(R.id.customer_phone);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard hidden when the screen first opens.
		imm.hideSoftInputFromWindow(customerName.getWindowToken(), 0);
		TextView titleSection = (TextView) findViewById(R.id.section_title);
		titleSection.setText(R.string.new_holder_title);

		btnSave = (LinearLayout) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkValidation()) {
					// No second tap while the save runs; every save ends by closing the screen.
					btnSave.setEnabled(false);
					btnSave.setClickable(false);
					// A fresh probe decides the path: when it fails, the network is skipped and
					// the customer goes straight to the offline table.
					if (getServerStatus()) {
						new CreateCustomer().execute();
					} else {
						new CreateCustomerOffline().execute();
					}
				}
			}
		});
	}

	/**
	 * Any Throwable from open is caught, so the screen still shows and only a toast reports the
	 * failure.
	 */
	public void unlockDatabase() {
		db = new CypherDBAdapter(DBpwd, this);
		try {
			db.open();
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
		}
	}

	/** The same rule as EditHolderActivity: a name of at least 5 characters, spaces included. */
	final boolean checkValidation() {
		// For example "Jo Li" has 5 characters and passes, while "Acme" has 4 and puts an error on
		// the name field.
		if (customerName.getText().toString().length() >= 5) {
			return true;
		}
		customerName.setError(getResources().getString(R.string.LBL_HOLDER_VALIDATE));
		return false;
	}

	/**
	 * Also stores the result in isServerOk as a side effect.
	 */
	final boolean getServerStatus() {
		isServerOk = new ConnectionDetector(this).getServerStatus();
		return isServerOk;
	}

	/**
	 * Tells the customers list to reload, then closes the screen with RESULT_OK and the "EDIT" flag
	 * the other edit screens leave.
	 */
	final void saveSucess() {
		// commit writes the flag synchronously, so it is saved before the broadcast and before the
		// screen closes.
		editor.putString("EDIT", "SUCCESS");
		editor.commit();
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("holder_edit"));
		// The result must be set before finish so the calling screen receives RESULT_OK.
		setResult(RESULT_OK, new Intent());
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	/**
	 * Each task calls this in onPreExecute and replaces pDialog. When CreateCustomer falls back,
	 * it dismisses its own dialog first and the offline task then shows a new one.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void showProgress() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			pDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			pDialog = new ProgressDialog(this);
		}
		pDialog.setMessage(getResources().getString(R.string.creating_holder));
		pDialog.setIndeterminate(false);
		// Cancelling only hides the dialog; the task keeps running and still closes the screen
		// when it ends.
		pDialog.setCancelable(true);
		pDialog.show();
	}

	/** Sends the new customer to the server and stores it under the id the server gives. */
	class CreateCustomer extends AsyncTask<String, String, String> {
		/**
		 * These flags are set in doInBackground and read in onPostExecute, which runs after it
		 * ends.
		 */
		boolean create_success = false;
		boolean no_permission = false;
		boolean connection_problem = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(String... args) {
			String nombre = customerName.getText().toString();
			String contacto = customerContact.getText().toString();
			String correo = customerMail.getText().toString();
			String division = customerDivision.getText().toString();
			String direccion = customerAddress.getText().toString();
			String telefono = customerPhone.getText().toString();
			// Form field names the create endpoint expects. Each customer is sent with deleted set
			// to "no".
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("nombre", nombre));
			params.add(new BasicNameValuePair("correo", correo));
			params.add(new BasicNameValuePair("contacto", contacto));
			params.add(new BasicNameValuePair("division", division));
			params.add(new BasicNameValuePair("direccion", direccion));
			params.add(new BasicNameValuePair("telefono", telefono));
			params.add(new BasicNameValuePair("deleted", "no"));
			JSONObject json = jsonParserSSL.makeHttpRequest(Constants.url_create_customer, "POST", params,
					getApplicationContext());
			// A null result from the parser means no reply, which is treated as a connection
			// problem rather than a refusal.
			if (json == null) {
				connection_problem = true;
				return null;
			}
			Log.i(TAG, json.toString());
			// optInt returns 0 for a missing key, so a reply without success counts as failure and
			// one without error counts as no permission problem.
			int success = json.optInt("success", 0);
			int error = json.optInt("error", 0);
			if (success == 1) {
				// If success is 1 but id_cliente is missing, the JSONException is caught and
				// create_success stays false, so the user sees the error toast.
				try {
					int id_cliente = json.getInt("id_cliente");
					db.insertCustomer(id_cliente, nombre, contacto, direccion, correo, telefono, division, "no");
					create_success = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Checked separately from success. onPostExecute reports the permission toast only
			// when the create did not succeed.
			if (error == 2) {
				no_permission = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before any branch, including the offline fallback, which
			// shows its own.
			pDialog.dismiss();
			if (connection_problem) {
				// no reply: the customer is kept on this device for the next sync
				new CreateCustomerOffline().execute();
				return;
			}
			// All three outcomes end in saveSucess, so even a refused or failed create reloads the
			// list and closes the screen.
			if (create_success) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.holder_created_success), Toast.LENGTH_SHORT).show();
			} else if (no_permission) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.LBL_NO_PERMISSION), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.holder_created_error), Toast.LENGTH_SHORT).show();
			}
			saveSucess();
		}
	}

	/** Keeps the new customer in customer_offline (new_one "yes") for SyncDB to create. */
	class CreateCustomerOffline extends AsyncTask<String, String, String> {
		boolean create_success = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(String... args) {
			// A row number above 0 counts as stored. Zero or a negative value counts as failure.
			double row = db.insertCustomerTemp(customerName.getText().toString(),
					customerContact.getText().toString(), customerAddress.getText().toString(),
					customerMail.getText().toString(), customerPhone.getText().toString(),
					customerDivision.getText().toString(), "no");
			create_success = row > 0;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (create_success) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.holder_created_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.holder_created_error), Toast.LENGTH_SHORT).show();
			}
			saveSucess();
		}
	}

	/**
	 * No result is set here, so the caller receives the default RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking starts here and stops in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow goes through onBackPressed, so it closes with the same slide animation.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
