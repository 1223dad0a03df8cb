/*
 * Looks up the customer with the id in args[0] after unlockDatabase and writes the row back
 * through updateCustomerTemp. Every column read is kept, new_one is set to "no", and only the
 * first row is read.
 */
package com.ralrovia.pma.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;

/**
 * Writes a customer row back through updateCustomerTemp, passing the stored deleted value as read
 * and new_one "no", so the sync sends it as a synced customer's delete.
 */
public class SyncDB$DeleteStakeHolder extends AsyncTask<String, String, String> {
	final SyncDB syncDB;

	public SyncDB$DeleteStakeHolder(SyncDB paramSyncDB) {
		this.syncDB = paramSyncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressLint({ "UseValueOf", "UseValueOf" })
	@Override
	protected String doInBackground(String... args) {
		
		// Integer.parseInt throws NumberFormatException for non-numeric text.
		String id_stakeholder = args[0];
		
		syncDB.unlockDatabase();
		
		Cursor s = SyncDB.db.getCustomer(Integer.parseInt(id_stakeholder));
		if (s != null){
			s.moveToPosition(0);
			String id_cliente = s.getString(s.getColumnIndex("id_cliente"));
			String nombre = s.getString(s.getColumnIndex("nombre"));
			String contacto = s.getString(s.getColumnIndex("contacto"));
			String correo = s.getString(s.getColumnIndex("correo"));
			String division = s.getString(s.getColumnIndex("division"));
			String direccion = s.getString(s.getColumnIndex("direccion"));
			String telefono = s.getString(s.getColumnIndex("telefono"));
			String new_one = "no";
			String deleted = s.getString(s.getColumnIndex("deleted"));;
			
						
			// Argument order differs from read order: direccion comes before correo and telefono,
			// and division comes after them. The id is parsed from the row's id_cliente, so a null
			// or non-numeric value throws NumberFormatException.
			SyncDB.db.updateCustomerTemp(Integer.parseInt(id_cliente), nombre, contacto, direccion, correo, telefono, division, deleted, new_one );
			
		}

		s.close();
		
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		
	}

}
