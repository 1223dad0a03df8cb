/*
 * Downloads customers from Constants.url_get_customers and writes each one through insertCustomer.
 * In lastOnly mode, the stored "customer" version is sent so the server can limit the reply. After
 * a complete array is processed, the version is set to the current timestamp. In full mode, the
 * sync time is also stored, and onPostExecute passes the collected ids to DBmanager.validateTable
 * on the main thread.
 */
package com.ralrovia.pma.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadCustomers extends AsyncTask<String, String, String> {

	/**
	 * Holds the reply's success value; it stays 0 when there is no reply.
	 */
	int customer_success = 0;
	/**
	 * Collects only the id_cliente of each received customer, for the validation step after a full
	 * sync.
	 */
	ArrayList<HashMap<String, String>> customerList;
	/**
	 * Set once the customer array has been fully walked; this includes an empty array.
	 */
	boolean items_found = false;
	final SyncDB syncDb;
	LoadCustomers(SyncDB db){
	        this.syncDb = db;
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... args) {
		customerList = new ArrayList<HashMap<String, String>>();
		// Replaces the shared syncDb.dbUpdate, so later version reads and writes in this task go
		// through this new instance.
		syncDb.dbUpdate = new DBupdate(SyncDB.context);
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (syncDb.lastOnly) {
			String last_version1 = String
					.valueOf(syncDb.dbUpdate.getVersionTable("customer"));
			params.add(new BasicNameValuePair("version", last_version1));
		}
		JSONObject json = syncDb.jsonParserSSL.makeHttpRequest(
				Constants.url_get_customers, "GET", params, SyncDB.context);
		try {
			if (json != null) {
				// A reply without success throws JSONException, which is caught below, and nothing
				// is stored.
				customer_success = json.getInt("success");

				if (customer_success == 1) {
					JSONArray items1 = json.getJSONArray("customer");
					if (items1 != null) {
						for (int i = 0; i < items1.length(); i++) {
							JSONObject c = items1.getJSONObject(i);
							String id = c.getString("id_cliente");
							String name = c.getString("nombre");
							String contact = c
									.getString("contacto");
							String mail = c
									.getString("correo");
							String division = c
									.getString("division");
							String address = c
									.getString("direccion");
							String phone = c
									.getString("telefono");
							String deleted = c
									.getString("deleted");

							HashMap<String, String> toDoItem1 = new HashMap<String, String>();
							toDoItem1.put("id_cliente", id);
							customerList.add(toDoItem1);

							// The id is converted to int for insertCustomer; for example, "17"
							// becomes 17.
							int id1 = Integer.valueOf(id);
							SyncDB.db.insertCustomer(id1, name,
									contact, address, mail, phone, division,
									deleted);
						}
						// The version is written only after every row is inserted. A JSONException
						// partway through leaves the old version, but the rows already inserted
						// stay.
						String timeStamp = SyncDB.GetTimeStampAsString();
						syncDb.dbUpdate.storeVersion("customer", timeStamp);
						if (!syncDb.lastOnly) {
							syncDb.dbUpdate.storeTime("customer");
						}
						items_found = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
		// Validation runs only after a full sync that received an array. With an empty array,
		// validateTable gets an empty list.
		if (!syncDb.lastOnly & items_found) {
			DBmanager.validateTable(SyncDB.context, "customer", customerList);
		}
	}
}
