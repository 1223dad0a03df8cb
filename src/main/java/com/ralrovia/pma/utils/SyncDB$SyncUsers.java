/*
 * Pushes each user change in the temp table to the server, encrypting the account fields first,
 * and then starts the image upload task. For a row not marked deleted, new_one and new_pwd choose
 * a create, an update without password or an update with password; a deleted row sends a delete
 * that carries the plain address. A confirmed result or error code 2 removes the temp row, except
 * that a confirmed create or update keeps it while new_photo is not "no". onPostExecute launches
 * ImageUploadHTTP on every run.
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

class SyncDB$SyncUsers extends AsyncTask<String, String, String> {

	/**
	 * Reset for each row, so after the loop it holds the last row's photo path, or "" if that path
	 * had none of the checked extensions.
	 */
	String imagePath;

	final SyncDB syncDB;

	/**
	 * Set to true by any confirmed create, update or delete; nothing in this class resets it.
	 */
	boolean success_created = false;

	SyncDB$SyncUsers(SyncDB syncDB) {
		this.syncDB = syncDB;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		syncDB.sync_finished = false;
	}

	protected String doInBackground(String... args) {

		Cursor users = null;

		int success, error;

		users = SyncDB.db.getAllUsersTempFull();

		int count = users.getCount();
		String correo = "", nombre_completo = "", telefono = "", password = "", id_equipo = "", photo = "", new_one = "", new_pwd = "",new_photo = "", permission = "", deleted = "";

		Log.i("users COUNTER:", String.valueOf(users.getCount()));

		if(String.valueOf(users.getCount()).equals("0"))
		{

		}

		for(int i = 0; i < count; i++)
		{

			users.moveToPosition(i);
			correo = users.getString(users.getColumnIndex("id_correo"));
			id_equipo = users.getString(users.getColumnIndex("id_equipo"));
			nombre_completo = users.getString(users.getColumnIndex("nombre_completo"));
			telefono = users.getString(users.getColumnIndex("telefono"));
			password = users.getString(users.getColumnIndex("password"));
			photo = users.getString(users.getColumnIndex("photo"));

			new_one = users.getString(users.getColumnIndex("new_one"));
			new_pwd = users.getString(users.getColumnIndex("new_pwd"));
			new_photo = users.getString(users.getColumnIndex("new_photo"));

			permission = users.getString(users.getColumnIndex("permission"));
			deleted = users.getString(users.getColumnIndex("deleted"));



			JSONObject jObj = null;

			// contains is used, so ".png", ".bmp" or ".jpg" anywhere in the path counts as an
			// image.
			if(photo.contains(".png") || photo.contains(".bmp") || photo.contains(".jpg"))
			{
				imagePath = photo;
			}
			else imagePath = "";

			// An empty phone becomes "0", so the phone part of the check below always passes and
			// the server receives "0".
			if(telefono.isEmpty())
			{
				telefono = "0";
			}

			if(deleted.equalsIgnoreCase("no"))
			{
				// Rows missing an address, team or password send no request and stay queued.
				if( !(telefono.isEmpty()) && !(correo.isEmpty()) && !(id_equipo.isEmpty()) && !(password.isEmpty()))
				{
					// the plain address is still needed below to clear the local temp row
					String enc_correo = correo;
					try
					{
						// Each value is encrypted by syncDB.mcrypt and hex-encoded, while
						// nombre_completo and deleted go as plain text. If encrypt throws, the
						// fields already converted stay encrypted and the rest are sent as read.
						enc_correo = MCrypt.bytesToHex(syncDB.mcrypt.encrypt(correo));
						telefono = MCrypt.bytesToHex(syncDB.mcrypt.encrypt(telefono));
						password = MCrypt.bytesToHex(syncDB.mcrypt.encrypt(password));
						permission = MCrypt.bytesToHex(syncDB.mcrypt.encrypt(permission));
						id_equipo = MCrypt.bytesToHex(syncDB.mcrypt.encrypt(id_equipo));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("nombre_completo", nombre_completo));
					params.add(new BasicNameValuePair("id_correo", enc_correo));
					params.add(new BasicNameValuePair("telefono", telefono));
					params.add(new BasicNameValuePair("password", password));
					params.add(new BasicNameValuePair("id_equipo", id_equipo));
					params.add(new BasicNameValuePair("permission", permission));
					params.add(new BasicNameValuePair("deleted", deleted));

					// new_one "yes" always creates, even when new_pwd is "yes". A row matching
					// none of the three branches leaves jObj null and stays queued.
					if(new_one.equalsIgnoreCase("yes"))
					{
						jObj = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_create_user, "POST", params, SyncDB.context);
					}
					else if(new_one.equalsIgnoreCase("no") && new_pwd.equalsIgnoreCase("no"))
					{
						params.add(new BasicNameValuePair("id_correo", enc_correo));
						jObj = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_update_user_nopwd, "POST", params, SyncDB.context);
					}
					else if(new_pwd.equalsIgnoreCase("yes"))
					{
						params.add(new BasicNameValuePair("id_correo", enc_correo));
						jObj = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_update_user, "POST", params, SyncDB.context);
					}

					if (jObj != null) {

						success = 0;
						try {
							success = jObj.getInt("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							error = jObj.getInt("error");
						} catch (JSONException e) {
							e.printStackTrace();
							error = 0;
						}

						// json success tag
						if (success == 1) {

							// While new_photo is not "no", the temp row stays queued after a
							// confirmed create or update.
							if(new_photo.equalsIgnoreCase("no"))
							{
								SyncDB.db.deleteUserTemp(correo);
							}

							success_created = true;
						}
						else if (error == 2)
						{
							SyncDB.db.deleteUserTemp(correo);
						}
					}

				}
			}
			else if(deleted.equalsIgnoreCase("yes"))
			{
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					// The delete sends the address unencrypted, unlike the create and update
					// requests.
					params.add(new BasicNameValuePair("id_correo", correo));
					jObj = syncDB.jsonParserSSL.makeHttpRequest(Constants.url_delete_user, "POST", params, SyncDB.context);

					if (jObj != null) {
						// success and error are read in one try, so a missing "error" key skips
						// both branches and the row stays queued.
						success = jObj.getInt("success");
						error = jObj.getInt("error");

						if (success == 1) {

							SyncDB.db.deleteUserTemp(correo);

							// The local user is removed only if validUser finds it.
							if(SyncDB.db.validUser(correo))
							{
								SyncDB.db.deleteUser(correo);
							}

							success_created = true;
						}
						else if (error == 2)
						{
							SyncDB.db.deleteUserTemp(correo);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		users.close();

		return null;
	}

	protected void onPostExecute(String file_url) {

		// multi_cpu_support chooses executeOnExecutor with THREAD_POOL_EXECUTOR or a plain
		// execute; either way a new ImageUploadHTTP is built on syncDB.
		if(syncDB.multi_cpu_support)
		{
			new ImageUploadHTTP(syncDB).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			new ImageUploadHTTP(syncDB).execute();
		}
	}

}
