// Stand-in for google-api-client 1.10 (OAuth 2.0 draft 10) GoogleAccessTokenRequest: its
// GoogleAuthorizationCodeGrant posts the authorization code to Google's token endpoint through the
// served google-http-client 1.17 and reads the reply as an AccessTokenResponse.
package com.google.api.client.googleapis.auth.oauth2.draft10;

import com.google.api.client.auth.oauth2.draft10.AccessTokenResponse;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GoogleAccessTokenRequest {

	public static class GoogleAuthorizationCodeGrant {

		private final HttpTransport transport;
		private final JsonFactory jsonFactory;
		private final Map<String, String> form = new HashMap<String, String>();

		public GoogleAuthorizationCodeGrant(HttpTransport transport, JsonFactory jsonFactory, String clientId,
				String clientSecret, String code, String redirectUri) {
			this.transport = transport;
			this.jsonFactory = jsonFactory;
			form.put("grant_type", "authorization_code");
			form.put("client_id", clientId);
			form.put("client_secret", clientSecret);
			form.put("code", code);
			form.put("redirect_uri", redirectUri);
		}

		public AccessTokenResponse execute() throws IOException {
			HttpRequest request = transport.createRequestFactory().buildPostRequest(
					new GenericUrl("https://accounts.google.com/o/oauth2/token"), new UrlEncodedContent(form));
			request.setParser(new JsonObjectParser(jsonFactory));
			return request.execute().parseAs(AccessTokenResponse.class);
		}
	}
}
