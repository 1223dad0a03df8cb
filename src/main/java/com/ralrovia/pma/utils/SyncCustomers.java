/*
 * Pushes customer changes made offline to the server. Each row of the temporary customer table
 * goes to the create, update or delete endpoint, chosen by its new_one and deleted columns. A row
 * is removed from that table once the server reports success or error code 2. Rows whose request
 * returns nothing, or returns any other result, stay queued for a later run. onPreExecute clears
 * syncDB.sync_finished before the work starts.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SyncCustomers extends AsyncTask<String, String, String> {
	final SyncDB syncDB;
	SyncCustomers(SyncDB myActivity) {
		 
       this.syncDB = myActivity;
   }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        syncDB.sync_finished = false;
       
    }
	protected String doInBackground(String... args) {
		
		String id_customer, name, contact, email, division, address, phone, newOne, deleted;
		//reads all sync entries for deleted and created customers
		Cursor cs  = SyncDB.db.getAllCustomersTemp();
		cs.moveToPosition(0);
		//get number of sync methods to be done
    	int sync_methods = cs.getCount();
    	Log.i("customers COUNTER:", String.valueOf(cs.getCount()));
    	
        String LOG = String.valueOf(cs.getCount());
		boolean zeroSync = LOG.equals("0");
		
		// Rows are read by cursor position, so the cursor stays open for the whole loop and is
		// closed after it.
		for(int i = 0; i < sync_methods; i++)
		{
		// These are reset for every row, so a previous row's result cannot remove this row from
		// the queue.
		int success = 0;
		int error = 0;
		cs.moveToPosition(i);
		id_customer  = cs.getString(cs.getColumnIndex("id_cliente"));	
		name  = cs.getString(cs.getColumnIndex("nombre"));
		contact  = cs.getString(cs.getColumnIndex("contacto"));
		email  = cs.getString(cs.getColumnIndex("correo"));
		division  = cs.getString(cs.getColumnIndex("division"));
		address = cs.getString(cs.getColumnIndex("direccion"));
	    phone  = cs.getString(cs.getColumnIndex("telefono"));	
		newOne = cs.getString(cs.getColumnIndex("new_one"));
		deleted = cs.getString(cs.getColumnIndex("deleted"));
		JSONObject json = null;
		// The comparison ignores case. A deleted value other than "yes" or "no" leaves the row
		// untouched.
		if(deleted.equalsIgnoreCase("no")) {
			//create or update
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("nombre", name));
			params.add(new BasicNameValuePair("correo", email));
			params.add(new BasicNameValuePair("contacto", contact));
			params.add(new BasicNameValuePair("division", division));
			params.add(new BasicNameValuePair("direccion", address));
			params.add(new BasicNameValuePair("telefono", phone));
			params.add(new BasicNameValuePair("deleted", deleted));
			// new_one "yes" creates the customer. "no" adds id_cliente and updates it. Any other
			// value sends nothing, so json stays null and the row stays queued.
			if(newOne.equalsIgnoreCase("yes"))
			{
			  json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_create_customer, "POST", params, SyncDB.context.getApplicationContext());		
			}
			else if(newOne.equalsIgnoreCase("no")) {
		      params.add(new BasicNameValuePair("id_cliente", id_customer));	        
		      json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_update_customer, "POST", params, SyncDB.context);
			
			}
			if(json != null){
	          String json_string = json.toString();
			  // success and error are read in separate try blocks, so a reply missing one key
			  // still lets the other decide; for example, {"success":0,"error":2} drops the row.
			  try {
				success = json.getInt("success");
			  } catch (JSONException e) {
				
				e.printStackTrace();
			  }
			  try {
				error = json.getInt("error");
			  } catch (JSONException e) {
				
				e.printStackTrace();
          	}
              if (success == 1) {
            	  // Integer.parseInt needs a numeric id_cliente; a NumberFormatException is not
            	  // caught here.
            	  SyncDB.db.deleteCustomerTemp(Integer.parseInt(id_customer));
              }
              else if(error == 2) {
            	  SyncDB.db.deleteCustomerTemp(Integer.parseInt(id_customer));
              }
          } 
		} //end create or update sync
		else if(deleted.equalsIgnoreCase("yes")) {
			//delete method
			  try {					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("id_cliente", id_customer));	
					json = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_delete_customer, "POST", params, SyncDB.context);
	            		//check for success tag
	            		if(json != null){
	            			String json_string = json.toString();
	            			success = json.getInt("success");
	            			// Here both keys are read in one try block, so a reply without "error"
	            			// throws before any check, and even a success leaves the row queued.
	            			error = json.getInt("error");
	            			if (success == 1) {
	            				SyncDB.db.deleteCustomerTemp(Integer.parseInt(id_customer));
	                    	    // The local customer row is removed only after the server
	                    	    // confirms, and only if validCustomer finds it.
	                    	    if(SyncDB.db.validCustomer(id_customer)) {
	                    	    	SyncDB.db.deleteCustomer(Integer.parseInt(id_customer));
	                    	    	}
	            	    	}
	            			else if(error == 2) {                	
	            			SyncDB.db.deleteCustomerTemp(Integer.parseInt(id_customer));
	            			}
	            		} 
	            	} catch (JSONException e) {
	            		
	            		e.printStackTrace();
	            	}
		} //end delete method
		}
		cs.close();
		return null;
	}

	protected void onPostExecute(String file_url) {	
		

	}
}
