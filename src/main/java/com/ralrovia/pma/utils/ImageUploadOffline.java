/*
 * Uploads pending profile photos listed by getProfilesTemp in one background pass. A row is sent
 * only if its path names a .png, .bmp or .jpg file and new_photo is "yes"; unlike the full user
 * pass, there is no deleted check. Each image is decoded scaled, re-encoded as PNG and posted as
 * multipart to Constants.url_user_photo. A JSON reply with success 1 removes the pending row
 * through deleteProfileTemp and deletes the local file. Errors on one row are caught, and the loop
 * goes on.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

class ImageUploadOffline extends AsyncTask<String, Void, String> {
	final SyncDB syncDb;

	ImageUploadOffline(SyncDB db) {
		this.syncDb = db;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... args) {

		String id_correo;
		String photo;
		String nueva_photo;
		Cursor cursor = SyncDB.db.getProfilesTemp();
		// The count is read once, and rows are visited by position from 0 to count - 1.
		int users = cursor.getCount();
		for (int a = 0; a < users; a++) {
			cursor.moveToPosition(a);
			id_correo = cursor
					.getString(cursor
							.getColumnIndex("id_correo"));
			photo = cursor.getString(cursor
					.getColumnIndex("photo"));
			nueva_photo = cursor
					.getString(cursor
							.getColumnIndex("new_photo"));

			// A path without one of the three extensions anywhere in it is blanked, so the length
			// check below rejects it.
			if (!photo.contains(".png") && !photo.contains(".bmp")
					&& !photo.contains(".jpg")) {
				photo = "";
			}
			if ((photo != null) && (photo.length() > 0) && (nueva_photo.equalsIgnoreCase("yes"))) {
				// The file name is the text after the last slash; with no slash, the full path is
				// used.
				String photoname = photo.substring(photo.lastIndexOf("/") + 1);

				try {
					// Relaxes StrictMode on API 11 and later so the disk and network calls below
					// are not flagged.
					if (Build.VERSION.SDK_INT >= 11) {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
								.permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}
					CookieManager.LoadCookies(SyncDB.context);

					HttpPost httppost = new HttpPost(Constants.url_user_photo);
					MultipartEntity multipartEntity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);

					String imagePath = photo;
					Bitmap bitmapOrg = SyncDB.decodeScaledBitmapFromSdCard(
							imagePath, 200, 150);
					// An undecodable image skips the row without removing it from the pending
					// list.
					if (bitmapOrg == null) {
						continue;
					}

					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, bao);
					byte[] data = bao.toByteArray();
					// Recycling after the byte copy frees the bitmap's pixel memory before the
					// upload.
					if (bitmapOrg != null) {
						bitmapOrg.recycle();
					}

					multipartEntity.addPart("returnformat", new StringBody(
							"json"));
					multipartEntity.addPart("id_correo", new StringBody(
							id_correo, Charset.forName("UTF-8")));
					multipartEntity.addPart("name", new StringBody(photoname,
							Charset.forName("UTF-8")));
					multipartEntity.addPart("uploaded_file",
							new ByteArrayBody(data, photoname));

					httppost.setEntity(multipartEntity);

					InputStream is = HttpManager.execute(httppost).getEntity()
							.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "utf-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					String json = sb.toString();

					// Unparseable JSON throws to the outer catch, which leaves the row and its
					// file in place.
					JSONObject jObj = new JSONObject(json);
					int intSuccess;
					// A missing success or message key sets intSuccess to 0.
					try {
						String strToast = jObj.toString();
						intSuccess = jObj.getInt("success");
						String message = jObj.getString("message");
					} catch (Exception e) {
						e.getClass().getName();
						e.getMessage();
						intSuccess = 0;
					}
					// The pending row is removed and the file deleted only on success 1, so failed
					// rows remain for a later pass.
					if (intSuccess == 1) {
						SyncDB.db.deleteProfileTemp(id_correo);
						File file = new File(photo);
						if (file.exists()) {
							file.delete();
						}
					} else {
					}
				} catch (Exception e) {
					e.getClass().getName();
					e.getMessage();

				}
			} else {

			}
		}
		cursor.close();
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(String result) {
	}
}
