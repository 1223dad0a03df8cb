/*
 * Uploads changed profile photos for rows from getAllUsersTempFull, one row at a time, in a single
 * background pass. A row is sent only if its path names a .png, .bmp or .jpg file, new_photo is
 * "yes" and deleted is "no". The image is decoded scaled, re-encoded as PNG and posted as a
 * multipart form to Constants.url_user_photo with stored cookies loaded. When the JSON reply has
 * success 1, the path is recorded through insertUserPhoto and the local file is deleted. A failure
 * on one row is caught, so the loop continues with the next row.
 */
package com.ralrovia.pma.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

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

class ImageUploadHTTP extends AsyncTask<String, Void, String> {
	final SyncDB syncDb;

	ImageUploadHTTP(SyncDB db) {
		this.syncDb = db;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {
		String id_correo;
		String photo = "";
		String nueva_photo = "";
		String deleted = "";

		Cursor cursor = SyncDB.db.getAllUsersTempFull();
		// The row count is read once and drives the loop by position.
		int users = cursor.getCount();
		Log.i("photos COUNTER:", String.valueOf(cursor.getCount()));
		if (String.valueOf(cursor.getCount()).equals("0")) {

		}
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
			deleted = cursor.getString(cursor
					.getColumnIndex("deleted"));

			// The test is a substring match anywhere in the path, so "/sdcard/me.jpg" is kept
			// while "/sdcard/me.gif" becomes "" and is rejected by the next check.
			if (!photo.contains(".png") && !photo.contains(".bmp")
					&& !photo.contains(".jpg")) {
				photo = "";
			}
			// Both flags are compared without regard to case, so "YES" and "No" also match.
			if ((photo != null) && (photo.length() > 0) && (nueva_photo.equalsIgnoreCase("yes"))
					&& (deleted.equalsIgnoreCase("no"))) {
				// The upload name is the part after the last slash: "/sdcard/pics/me.jpg" gives
				// "me.jpg". A path without a slash gives -1 + 1 = 0, so the whole path is used.
				String photoname = photo.substring(photo.lastIndexOf("/") + 1);

				try {
					// On API 11 and later the thread policy is relaxed to permitAll, so disk and
					// network work on this thread is not flagged by StrictMode.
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
					// A photo that cannot be decoded is skipped with continue, and its row is left
					// as it was.
					if (bitmapOrg == null) {
						continue;
					}

					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, bao);
					byte[] data = bao.toByteArray();
					if (bitmapOrg != null) {
						// The bitmap is recycled once its bytes are copied out, which frees its
						// pixel memory before the network call.
						bitmapOrg.recycle();
					}

					// The form carries four parts: returnformat "json", the user key, the file
					// name and the image bytes.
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
					// The whole reply is read line by line, with each line ending in a newline,
					// then closed before parsing.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "utf-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					String json = sb.toString();

					// A reply that is not valid JSON throws here and is caught by the outer
					// handler, so the row is skipped.
					JSONObject jObj = new JSONObject(json);
					int intSuccess;
					// A reply without success or message leaves intSuccess at 0, which counts as a
					// failed upload.
					try {
						String strToast = jObj.toString();
						intSuccess = jObj.getInt("success");
						String message = jObj.getString("message");
					} catch (Exception e) {
						e.getClass().getName();
						e.getMessage();
						intSuccess = 0;
					}
					// The path is recorded and the local file deleted only on success 1. In every
					// other case the file stays on disk.
					if (intSuccess == 1) {
						SyncDB.db.insertUserPhoto(id_correo, photo);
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
