// Stand-in for boxandroidlibv2 OAuthActivity, the Box sign-in screen. Where the library shows Box's
// sign-in page in a web view, this shows a plain form (account e-mail, password) and posts it to
// the authorize URL that the served boxjavalibv2 builds (www.box.com/api/oauth2/authorize); from the
// redirect it takes the authorization code, which the served client's OAuth manager trades for
// tokens (www.box.com/api/oauth2/token). Both hosts reach com.ralrovia.pma.server.BoxStandIn through
// stubs/hosts. On success the result (RESULT_OK) carries the OAuth data under BOX_CLIENT_OAUTH; a
// rejected sign-in shows the error and keeps the form; back cancels with ERROR_MESSAGE.
package com.box.boxandroidlibv2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.authorization.OAuthWebViewData;
import com.box.boxjavalibv2.requests.requestobjects.BoxOAuthRequestObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.UUID;

public class OAuthActivity extends Activity {

	public static final String CLIENT_ID = "clientId";
	public static final String CLIENT_SECRET = "clientSecret";
	public static final String BOX_CLIENT_OAUTH = "boxAndroidClient_oauth";
	public static final String ERROR_MESSAGE = "exception";
	/** Where the sign-in sends the code; this screen reads it from the redirect and never loads it. */
	private static final String REDIRECT_URL = "https://localhost/box-oauth";

	private EditText login;
	private EditText password;
	private TextView error;

	public static Intent createOAuthActivityIntent(Context context, String clientId, String clientSecret) {
		return new Intent(context, OAuthActivity.class).putExtra(CLIENT_ID, clientId).putExtra(CLIENT_SECRET, clientSecret);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		login = field(form, android.R.id.text1, "Box account e-mail", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		password = field(form, android.R.id.text2, "Password", InputType.TYPE_TEXT_VARIATION_PASSWORD);
		error = new TextView(this);
		error.setId(android.R.id.message);
		form.addView(error);
		Button grant = new Button(this);
		grant.setId(android.R.id.button1);
		grant.setText("Grant access to Box");
		grant.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new SignIn(getIntent().getStringExtra(CLIENT_ID), getIntent().getStringExtra(CLIENT_SECRET))
						.execute(login.getText().toString(), password.getText().toString());
			}
		});
		form.addView(grant);
		setContentView(form);
	}

	private EditText field(LinearLayout form, int id, String hint, int variation) {
		EditText field = new EditText(this);
		field.setId(id);
		field.setHint(hint);
		field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
		form.addView(field);
		return field;
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent().putExtra(ERROR_MESSAGE, "Box sign-in cancelled"));
		super.onBackPressed();
	}

	/** Posts the form to the authorize URL, then trades the code; the result is the OAuth data or an error text. */
	private class SignIn extends AsyncTask<String, Void, Object> {
		private final String clientId;
		private final String clientSecret;

		SignIn(String clientId, String clientSecret) {
			this.clientId = clientId;
			this.clientSecret = clientSecret;
		}

		@Override
		protected Object doInBackground(String... credentials) {
			try {
				BoxAndroidClient client = new BoxAndroidClient(clientId, clientSecret, null, null);
				OAuthWebViewData page = new OAuthWebViewData(client.getOAuthDataController());
				String state = UUID.randomUUID().toString();
				page.setOptionalState(state);
				page.setRedirectUrl(REDIRECT_URL);
				HttpURLConnection c = (HttpURLConnection) page.buildUrl().toURL().openConnection();
				c.setInstanceFollowRedirects(false);
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(("login=" + URLEncoder.encode(credentials[0], "UTF-8") + "&password="
						+ URLEncoder.encode(credentials[1], "UTF-8")).getBytes("UTF-8"));
				out.close();
				String location = c.getHeaderField("Location");
				int status = c.getResponseCode();
				c.disconnect();
				Uri back = location == null ? null : Uri.parse(location);
				if (back == null || back.getQueryParameter("code") == null || !state.equals(back.getQueryParameter("state"))) {
					return "Box sign-in failed (" + status + ")";
				}
				return new BoxAndroidOAuthData(client.getOAuthManager().createOAuth(
						BoxOAuthRequestObject.createOAuthRequestObject(back.getQueryParameter("code"), clientId, clientSecret, REDIRECT_URL)));
			} catch (Exception e) {
				return "Box sign-in failed: " + e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result instanceof BoxAndroidOAuthData) {
				setResult(RESULT_OK, new Intent().putExtra(BOX_CLIENT_OAUTH, (BoxAndroidOAuthData) result));
				finish();
			} else {
				error.setText((String) result);
			}
		}
	}
}
