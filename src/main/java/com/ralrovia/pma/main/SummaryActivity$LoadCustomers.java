package com.ralrovia.pma.main;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.DBmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase "LoadCustomers"
 * Obtiene desde el servidor mediante "php" y actualiza la tabla clientes 
 * en la base de datos SQLite y lo almacena en una matriz local
 * 
 */
class SummaryActivity$LoadCustomers extends AsyncTask<String, String, String> {
	final SummaryActivity activity;
	/**
	 * Set by doInBackground and read by onPostExecute. It stays 0 when the request returns
	 * nothing, so the table check is skipped.
	 */
	int success = 0;
	
	SummaryActivity$LoadCustomers(SummaryActivity activity)
	{
	  this.activity = activity;
	}

    @Override
    protected void onPreExecute() {
          super.onPreExecute();
    }
     
       
    /**
     * get all customers from url
     * */
    protected String doInBackground(String... args) {
    	//set priority to this thread 
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		
		// Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        //check to see if the app has been used before
		if (activity.lastOnly)
		{
			// get the stored version of the table
    		String version = String.valueOf(activity.dbUpdate.getVersionTable("customer"));
    		// On later runs the stored version of the customer table is sent. On first use the
    		// request carries no parameters.
    		params.add(new BasicNameValuePair("version", version));
		} 
        
        // getting JSON string from URL
        JSONObject json = activity.jsonParserSSL.makeHttpRequest(Constants.url_get_customers, "GET", params, activity.context);
 
       	// Unlike the permissions load, a failed user load does not stop this one.
       	if (json != null) {
            try {
                // Checking for SUCCESS TAG
            	success = json.getInt("success");
                
                // Any value other than 1 counts as failure and nothing is stored.
                if (success == 1) {
                    JSONArray customers = json.getJSONArray("customer");
                    
                    if (customers != null) {                    
                    
                    	HashMap<String, String> map = null;
                    	
                        // Each customer's id is added to customerList and its row inserted. A
                        // missing field throws JSONException, which ends the loop, and the load
                        // time is then not stored.
                        for (int i = 0; i < customers.length(); i++) {
                        	
                            JSONObject customer = customers.getJSONObject(i);

                            // Guardamos cada elemento de la respuesta Json en un String
                            String id_cliente = customer.getString("id_cliente");
                            String nombre = customer.getString("nombre");
                            String contacto = customer.getString("contacto");
                            String correo = customer.getString("correo");
                            String division = customer.getString("division");
                            String direccion = customer.getString("direccion");
                            String telefono = customer.getString("telefono");
                            String deleted = customer.getString("deleted");
                            
                            // creating new HashMap
                            map = new HashMap<String, String>();
                         
                            // adding each child node to HashMap key => value
                            map.put("id_cliente", id_cliente);
                            
                            // adding HashList to ArrayList
                            activity.customerList.add(map);  
                            
                            // Arguments follow insertCustomer's order, not the read order: address
                            // comes before mail, and division after phone.
                            activity.db.insertCustomer(Integer.valueOf(id_cliente), nombre, contacto, direccion, correo, telefono, division, deleted);                        
                        }
                        
                        // Store the load time of the table after filling it
                        activity.dbUpdate.storeTime("customer");                    	
                    }
                }              
                
            } catch (JSONException e) {
                // A parse error leaves the id list part-filled, so onPostExecute must not check
                // the table against it.
                success = 0;
                e.printStackTrace();
            }

        }    	
        return null;                
    }
          
    /**
     * The load time above is stored after every successful load, first or incremental, and this
     * task writes no table version. Validation here runs only after a successful first full load.
     */
    protected void onPostExecute(String file_url) {
    	//update the UI depending if the app was used before or not
        if (!activity.lastOnly && success == 1)
        {
			//check if the db table is empty
       		DBmanager.validateTable(activity.context, "customer", activity.customerList);
        }    	
    }
    
    	
}; // asynTask
