package com.ralrovia.pma.users;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CookieManager;
import com.ralrovia.pma.utils.HttpManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Stores the cropped photo (mImagePath) as the user's photo and, while the server answers, uploads
 * it to upload_photo.php in the multipart form SyncDB's uploads use (returnformat, id_correo, name,
 * uploaded_file). A photo that could not be uploaded waits in profiles_temp, which SyncDB uploads
 * on its next run. Started from the save tasks (showDialog false: it closes their progress dialog
 * and the screen) or for a photo-only change (showDialog true: the screen is already closing).
 */
class EditUserAcivity$ImageUploadOffline extends AsyncTask<String, String, String> {
	final EditUserAcivity activity;
	boolean uploaded = false;
	boolean stored = false;

	EditUserAcivity$ImageUploadOffline(EditUserAcivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... args) {
		String path = activity.mImagePath;
		if (path == null || !new File(path).isFile())
			return null;
		String user = activity.userid;
		activity.db.insertUserPhoto(user, path);
		stored = true;
		if (activity.getServerStatus()) {
			uploaded = upload(user, path);
		}
		if (!uploaded) {
			activity.db.insertUserPhotoTemp(user, path);
		}
		return null;
	}

	boolean upload(String user, String path) {
		try {
			CookieManager.LoadCookies(activity.getApplicationContext());
			String photoname = path.substring(path.lastIndexOf("/") + 1);
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				bao.write(buf, 0, n);
			in.close();

			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.addPart("returnformat", new StringBody("json"));
			multipartEntity.addPart("id_correo", new StringBody(user, Charset.forName("UTF-8")));
			multipartEntity.addPart("name", new StringBody(photoname, Charset.forName("UTF-8")));
			multipartEntity.addPart("uploaded_file", new ByteArrayBody(bao.toByteArray(), photoname));
			HttpPost httppost = new HttpPost(Constants.url_user_photo);
			httppost.setEntity(multipartEntity);

			HttpResponse response = HttpManager.execute(httppost);
			JSONObject reply = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			return reply.optInt("success", 0) == 1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (activity.pDialog != null && activity.pDialog.isShowing()) {
			activity.pDialog.dismiss();
		}
		if (!activity.showDialog) {
			if (stored) {
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.toast_update_user_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.no_photo_error), Toast.LENGTH_SHORT).show();
			}
			activity.saveSucess();
		}
	}
}
