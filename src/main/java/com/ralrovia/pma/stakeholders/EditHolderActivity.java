/*
 * Edits or deletes one customer record whose numeric id and status ("Sync" or another value)
 * arrive as Intent extras. onCreate opens the encrypted SQLCipher store, then GetCustomerDetails
 * reads the row in the background and fills six text fields. A "Sync" row is read from the main
 * table; any other status is read from the temp table, which also sets the shared newOne flag.
 * Save validates the name, then runs SaveCustomer (server first, falling back to
 * SaveCustomerOffline on no response) or SaveCustomerOffline directly. Delete asks for
 * confirmation and runs DeleteCustomer. Every task ends in saveSucess, which finishes the screen
 * with RESULT_OK whatever the outcome.
 */
package com.ralrovia.pma.stakeholders;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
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
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditHolderActivity extends Activity {
	private static final String TAG = "EditCustomers ";
	private ActionBar actionBar;
	private Handler handler = new Handler();
	private DBupdate dbUpdate;
	EditText customerName, customerContact, customerAddress,
			customerDivision, customerPhone, customerMail;
	private LinearLayout btnSave, btnDelete;
	/**
	 * Copied from the "id_cliente" and "item_status" extras. A case-insensitive "Sync" status
	 * selects the main table and the server paths. Any other status selects the temp table.
	 */
	String customerID, itemStatus;
	/**
	 * Parsed form of customerID, used as the row key in every CypherDBAdapter call and sent to the
	 * server as "id_cliente".
	 */
	int customerId;
	/**
	 * Written by GetCustomerDetails on its background thread and read back in its onPostExecute to
	 * fill the form.
	 */
	String customer_name, customer_contact, customer_address,
			customer_phone, customer_mail, customer_division;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	CypherDBAdapter db;
	SyncDB dbSync;
	/**
	 * Shared by all three dialog-showing tasks: each onPreExecute replaces it and each
	 * onPostExecute dismisses the current one. When SaveCustomer hands over to
	 * SaveCustomerOffline, the first dialog is dismissed before the second is created.
	 */
	ProgressDialog pDialog;
	/**
	 * Starts as "no". The save tasks copy its current value into the "deleted" request field and
	 * into the local update.
	 */
	String deleted = "no";
	// new_one of the queued copy of an "Offline" customer; "no" for a "Sync" one
	String newOne = "no";
	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
	SSLJSONParser jsonParserSSL = new SSLJSONParser();
	private boolean isServerOk = false;
	private int timeoutMs = 500, port = 443;
	private static String serverHost = "mobile-server.example";
	private String USER_NAME = null, USER_MAIL = null;
	private PhoneStateListener callListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed_holder);
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(
					R.string.lang_customers_edit));
		}
		// The same "workBox" preferences supply the user name and mail here and receive the "EDIT"
		// flag in saveSucess.
		pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);
		// The SQLCipher native libraries must be loaded before unlockDatabase opens the encrypted
		// database.
		SQLiteDatabase.loadLibs(this);
		// Must run before GetCustomerDetails starts, because that task reads through the adapter
		// opened here.
		unlockDatabase();
		dbUpdate = new DBupdate(this);
		dbSync = new SyncDB(this);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		btnSave = (LinearLayout) findViewById(R.id.btn_save);
		btnDelete = (LinearLayout) findViewById(R.id.btn_delete);
		if (getIntent() != null) {
			Intent extras = getIntent();
			customerID = extras.getStringExtra("id_cliente");
			itemStatus = extras.getStringExtra("item_status");
			// Integer.parseInt throws NumberFormatException when "id_cliente" is missing or not
			// numeric, so the caller must always pass a numeric id string.
			customerId = Integer.parseInt(customerID);
		} else if (savedInstanceState != null) {
			customerID = savedInstanceState.getString("id_cliente");
			itemStatus = savedInstanceState.getString("item_status");
			customerId = Integer.parseInt(customerID);
		}
		customerName = (EditText) findViewById(R.id.customer_name);
		customerContact = (EditText) findViewById(R.id.customer_contact);
		customerMail = (EditText) findViewById(R.id.customer_mail);
		customerDivision = (EditText) findViewById(R.id.customer_division);
		customerAddress = (EditText) findViewById(R.id.customer_address);
		customerPhone = (EditText) findViewById(R.id.customer_phone);
		// Keeps the soft keyboard closed when the form first appears.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(customerName.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
		TextView titleSection = (TextView) findViewById(R.id.section_title);
		titleSection.setText(R.string.LBL_CUSTOMER_DETAILED_VIEW);
		// get customer details in background
		new GetCustomerDetails().execute();
		// Save customer
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If validation fails, the name field shows its error and no task is started.
				if (checkValidation()) {
					Boolean isHolderSync = itemStatus
							.equalsIgnoreCase("Sync") ? true : false;
					// getServerStatus() is evaluated first, so the server is probed even for
					// non-Sync records. A record with any other status always goes to
					// SaveCustomerOffline, even when the server answers.
					if (getServerStatus() && isHolderSync) {
						// Update holder online
						new SaveCustomer().execute();
					} else {
						// Update customer offline
						new SaveCustomerOffline().execute();
					} // end else //
				}
			}
		});
		// Deleting never starts directly; showDeleteDialog asks for confirmation first.
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* delete customer */
				showDeleteDialog();
			}
		});
		// Listen for call state changes
		callListener = new PhoneStateListener();
		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Registered here and unregistered in onDestroy with LISTEN_NONE, so the two calls must
		// stay paired.
		tel.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		LinearLayout callLL = (LinearLayout) findViewById(R.id.btn_call);
		callLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				String phoneNumber = customerPhone.getText().toString();
				// Numbers shorter than six characters are ignored. For example, "12345" does
				// nothing, while "555123" starts an ACTION_CALL, which needs the CALL_PHONE
				// permission.
				if (phoneNumber.length() >= 6) {
					callIntent.setData(Uri.parse("tel:" + phoneNumber));
					startActivity(callIntent);
				}
			}
		});
	} // end oncreate method
	/**
	 * Any Throwable from opening the store is caught, so onCreate goes on; a toast reports the
	 * failure.
	 */
	public void unlockDatabase() {
		// unlock database
		db = new CypherDBAdapter(DBpwd, this);
		try {
			db.open();
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_LONG).show();
		}
	}

	private boolean validCustomer() {
		// The name must have at least five characters, counted untrimmed. "Acme" (4) fails, while
		// "Acmes" or " Acme" (5) passes.
		int namelen = customerName.getText().toString().length();
		if (namelen >= 5)
			return true;
		else {
			return false;
		}
	}

	// validation for entered details before saving
	final boolean checkValidation() {
		// Only the name is checked. The error text shown on the field tells the user why Save did
		// nothing.
		boolean ret = true;
		// check if customer name is valid
		if (!validCustomer()) {
			customerName.setError(getResources().getString(
					R.string.LBL_HOLDER_VALIDATE));
			ret = false;
		}
		return ret;
	}

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void showDeleteDialog() {
		AlertDialog.Builder builder;

		/*for api version 11 and above*/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The themed AlertDialog.Builder constructor exists from API 11, which is why the SDK
			// check above picks between the two constructors.
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		TextView title = new TextView(this);
		title.setText(getResources().getString(
				R.string.LBL_DELETE_HOLDER_MESSAGE));
		title.setBackgroundColor(getResources().getColor(
				R.color.appBlue));
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		// Gives the custom title the same height as the action bar.
		title.setHeight(getResources().getDimensionPixelSize(
				R.dimen.abc_action_bar_default_height_material));
		builder.setCustomTitle(title);

		builder.setPositiveButton(R.string.LBL_YES,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// call method to delete user from database
						new DeleteCustomer().execute();
					}
				});
		builder.setNegativeButton(R.string.LBL_CANCEL,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel leaves the edit screen entirely, not just the dialog, and sets no
						// result.
						onBackPressed();
					}
				});
		builder.show();
	}

	final void saveSucess() {
		// commit() writes the flag synchronously, so it is stored before finish() returns control
		// to the calling screen.
		editor.putString("EDIT", "SUCCESS");
		editor.commit();
		// send empty string as intent
		Intent returnIntent = new Intent();
		// RESULT_OK is set even when the task reported failure. The toast is the only sign of the
		// outcome.
		setResult(RESULT_OK, returnIntent);
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		// No result is set here, so the caller receives the default RESULT_CANCELED unless
		// saveSucess already set one.
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	final boolean getServerStatus() {
		// Runs from the Save click handler, and the answer is also kept in isServerOk.
		isServerOk = new ConnectionDetector(this).getServerStatus();
		return isServerOk;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Keeps the id and status so a recreated activity can reload the same record.
		savedInstanceState.putString("id_cliente", customerID);
		savedInstanceState.putString("item_status", itemStatus);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Get an Analytics tracker to report app starts & uncaught exceptions etc.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tel.listen(callListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		// The action bar's up arrow behaves like the back key.
		case android.R.id.home:
			onBackPressed();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * Deletes the customer. For a synced record the server is asked first. On success==1 the local
	 * row is removed. error==2 means no permission. A null response marks the row deleted locally
	 * and queues it through SyncDB, and this counts as success. A temp record that came from the
	 * server (new_one "no") is queued the same way; for one made offline only the temp row is
	 * removed.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class DeleteCustomer extends AsyncTask<String, String, String> {
		boolean create_success = false;
		boolean no_permission = false;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				pDialog = new ProgressDialog(EditHolderActivity.this,
						AlertDialog.THEME_HOLO_LIGHT);
			} else {
				pDialog = new ProgressDialog(EditHolderActivity.this);
			}
			pDialog.setMessage(getResources().getString(
					R.string.LBL_DELETE_HOLDER));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * In the Sync branch, the reply is read strictly. If "success" is 1 but "error" is absent,
		 * getInt throws JSONException before the row is deleted. Both flags then stay false, which
		 * gives the network-error toast.
		 */
		protected String doInBackground(String... args) {
			int success = 0, error = 0;
			if (itemStatus.equalsIgnoreCase("Sync")) {
				try {
					// Building Parameters
					List<NameValuePair> params2 = new ArrayList<NameValuePair>();
					params2.add(new BasicNameValuePair("id_cliente", String
							.valueOf(customerId)));
					// getting JSON Object
					// Note that delete customer url accepts POST method
					JSONObject json2 = jsonParserSSL.makeHttpRequest(
							Constants.url_delete_customer, "POST", params2,
							getApplicationContext());

					if (json2 != null) {
						success = json2.getInt("success");
						error = json2.getInt("error");
						// The local main row is removed only after the server confirms with
						// success == 1.
						if (success == 1) {
							db.deleteCustomer(customerId);
							create_success = true;
						}
						// A reply such as {"success":0,"error":2} sets only no_permission, and the
						// row is kept.
						if (error == 2) {
							no_permission = true;
						}
					} else {
						// no response: mark as deleted locally and queue for sync
						db.markDeleteCustomer(customerId);
						dbSync.mDeleteStakeHolder(String
								.valueOf(customerId));
						create_success = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (newOne.equalsIgnoreCase("no")) {
				// newOne is set by GetCustomerDetails. If Delete runs before that task finishes,
				// newOne is still "no" and this queueing branch is taken.
				db.markDeleteCustomer(customerId);
				dbSync.mDeleteStakeHolder(String.valueOf(customerId));
				create_success = true;
			} else {
				db.deleteCustomerTemp(customerId);
				create_success = true;
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// When success is 1 and error is 2 together, both toasts are shown.
			if (create_success) {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.LBL_DELETE_SUCCESS),
						Toast.LENGTH_SHORT).show();
			}
			if (no_permission) {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.LBL_NO_PERMISSION),
						Toast.LENGTH_SHORT).show();
			}
			// Reached when the flags stay false, for example after a JSONException or a reply with
			// success 0 and an error other than 2.
			if (!create_success && !no_permission) {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.LBL_NETWORK_ERROR),
						Toast.LENGTH_SHORT).show();
			}
			// return result
			saveSucess();
		}
	}

	/**
	 * Loads the record for display. The cursor is read without being moved, so the adapter must
	 * return it already positioned on the row.
	 */
	class GetCustomerDetails extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			// get customer from SQLite database
			Cursor getSingleCursor;
			if (itemStatus.equalsIgnoreCase("Sync")) {
				getSingleCursor = db.getCustomer(customerId);
			} else {
				getSingleCursor = db.getCustomerTemp(customerId);
				// Only temp rows carry "new_one". For Sync records newOne keeps its initial "no".
				newOne = getSingleCursor.getString(getSingleCursor.getColumnIndex("new_one"));
			}
			customer_contact = getSingleCursor.getString(getSingleCursor
					.getColumnIndex("contacto"));
			customer_mail = getSingleCursor.getString(getSingleCursor
					.getColumnIndex("correo"));
			customer_phone = getSingleCursor.getString(getSingleCursor
					.getColumnIndex("telefono"));
			customer_address = getSingleCursor.getString(getSingleCursor
					.getColumnIndex("direccion"));
			customer_division = getSingleCursor.getString(getSingleCursor
					.getColumnIndex("division"));
			customer_name = getSingleCursor.getString(getSingleCursor
					.getColumnIndex("nombre"));
			// Closed after all six columns are copied into fields, so onPostExecute needs nothing
			// from the cursor.
			getSingleCursor.close();
			// end of SQLite database call
			return null;
		}

		protected void onPostExecute(String file_url) {
			// set values to UI
			customerName.setText(customer_name);
			customerContact.setText(customer_contact);
			customerMail.setText(customer_mail);
			customerPhone.setText(customer_phone);
			customerAddress.setText(customer_address);
			customerDivision.setText(customer_division);
		}
	}

	/**
	 * Online update for Sync records. The server must confirm before the local main row changes; a
	 * missing reply hands the edit to SaveCustomerOffline.
	 */
	class SaveCustomer extends AsyncTask<String, String, String> {
		boolean create_success = false;
		boolean no_permission = false;
		boolean connection_problem = false;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				pDialog = new ProgressDialog(EditHolderActivity.this,
						AlertDialog.THEME_HOLO_LIGHT);
			} else {
				pDialog = new ProgressDialog(EditHolderActivity.this);
			}
			pDialog.setMessage(getResources().getString(
					R.string.LBL_SAVE_HOLDER));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Sends the edited customer to the server
		 * */
		protected String doInBackground(String... args) {
			int success = 0, error = 0;
			// The values are captured once and used both for the request and for the local update,
			// so the two cannot differ.
			String customer_name_data = customerName.getText().toString();
			String customer_contact_data = customerContact.getText().toString();
			String customer_mail_data = customerMail.getText().toString();
			String customer_division_data = customerDivision.getText()
					.toString();
			String customer_address_data = customerAddress.getText()
					.toString();
			String customer_phone_data = customerPhone.getText().toString();
			String mdeleted = deleted;
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id_cliente", String
					.valueOf(customerId)));
			params.add(new BasicNameValuePair("nombre", customer_name_data));
			params.add(new BasicNameValuePair("correo", customer_mail_data));
			params.add(new BasicNameValuePair("contacto",
					customer_contact_data));
			params.add(new BasicNameValuePair("division",
					customer_division_data));
			params.add(new BasicNameValuePair("direccion",
					customer_address_data));
			params.add(new BasicNameValuePair("telefono", customer_phone_data));
			params.add(new BasicNameValuePair("deleted", mdeleted));
			// getting JSON Object
			// Note that update customer url accepts POST method
			JSONObject json = jsonParserSSL.makeHttpRequest(
					Constants.url_update_customer, "POST", params,
					getApplicationContext());
			// check log cat for response
			if (json != null) {
				Log.i("CustomerEdit JSON response: ", json.toString());
				// A malformed reply leaves success and error at 0, which leads to the
				// update-failure toast below.
				try {
					// Checking for SUCCESS TAG
					success = json.getInt("success");
					error = json.getInt("error");
					Log.i("TEAM SUCCESS: ", String.valueOf(success));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The temp table is not touched on this path; only the main row gets the confirmed
				// values.
				if (success == 1) {
					create_success = true;
					db.updateCustomer(customerId, customer_name_data,
							customer_contact_data, customer_address_data,
							customer_mail_data, customer_phone_data,
							customer_division_data, mdeleted);
				}
				if (error == 2) {
					no_permission = true;
				}
			} else {
				// Only a null reply counts as a connection problem. An answered request that
				// failed still finishes the screen.
				connection_problem = true;
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// check for json response
			if (!connection_problem) {
				// json success tag
				if (create_success) {
					Toast.makeText(getBaseContext(),
							getResources()
									.getString(R.string.LBL_UPDATE_SUCCESS),
							Toast.LENGTH_SHORT).show();
				}
				if (no_permission) {
					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.LBL_NO_PERMISSION),
							Toast.LENGTH_SHORT).show();
				}
				if (!create_success && !no_permission) {
					Toast.makeText(
							getBaseContext(),
							getResources().getString(
									R.string.LBL_UPDATE_FAILURE),
							Toast.LENGTH_SHORT).show();
				}
				// In the connection-problem branch saveSucess is not called here.
				// SaveCustomerOffline calls it itself, so the screen finishes once.
				saveSucess();
			} else {
				// no server response: save the changes offline
				new SaveCustomerOffline().execute();
			}
		}
	}
	
	/**
	 * Writes the edit to the temp table and, for Sync records, to the main table too, so both hold
	 * the edited values.
	 */
	class SaveCustomerOffline extends AsyncTask<String, String, String> {
		boolean create_success = false;
		boolean no_permission = false;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				pDialog = new ProgressDialog(EditHolderActivity.this,
						AlertDialog.THEME_HOLO_LIGHT);
			} else {
				pDialog = new ProgressDialog(EditHolderActivity.this);
			}
			pDialog.setMessage(getResources().getString(
					R.string.LBL_SAVE_HOLDER));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Saves the edited customer in the local database
		 * */
		protected String doInBackground(String... args) {

			// Captured together so the temp row and the main row get identical values.
			String customer_name_data = customerName.getText().toString();
			String customer_contact_data = customerContact.getText().toString();
			String customer_mail_data = customerMail.getText().toString();
			String customer_division_data = customerDivision.getText()
					.toString();
			String customer_address_data = customerAddress.getText()
					.toString();
			String customer_phone_data = customerPhone.getText().toString();
			String mdeleted = deleted;
			// "Offline" (any case) keeps its queued copy's own new_one. Every other status, "Sync"
			// included, is stored as "no".
			String offlineItem = itemStatus.equalsIgnoreCase("Offline") ? newOne
					: "no";
			// update customer offline on app customer temp
			int saveCustomerId = (int) db.updateCustomerTemp(customerId,
					customer_name_data, customer_contact_data,
					customer_address_data, customer_mail_data,
					customer_phone_data, customer_division_data, mdeleted,
					offlineItem);
			// The adapter's return value is cast to int and any positive value counts as saved.
			// Zero or a negative value gives the failure toast, and the main table is left
			// unchanged.
			if (saveCustomerId > 0) {
				// customer saved successfully
				Log.i("Customer offline update:", "success");
				create_success = true;
				// The main table is updated only after the temp write succeeded, so a failed temp
				// write changes neither table.
				if (itemStatus.equalsIgnoreCase("Sync")) {
					// update customer status changes
					db.updateCustomer(customerId, customer_name_data,
							customer_contact_data, customer_address_data,
							customer_mail_data, customer_phone_data,
							customer_division_data, mdeleted);
				}
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			if (create_success) {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.LBL_UPDATE_SUCCESS),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.LBL_UPDATE_FAILURE),
						Toast.LENGTH_SHORT).show();
			}
			// Called after either toast, so the caller always gets RESULT_OK from the offline path
			// as well.
			saveSucess();
		}
	}
}
