// Stand-in for google-api-client 1.10 (OAuth 2.0 draft 10) GoogleAccessProtectedResource: a
// google-http-client 1.17 request initializer that sends the access token with every request.
// The token is not refreshed.
package com.google.api.client.googleapis.auth.oauth2.draft10;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

public class GoogleAccessProtectedResource implements HttpRequestInitializer {

	private final String accessToken;

	public GoogleAccessProtectedResource(String accessToken, HttpTransport transport, JsonFactory jsonFactory,
			String clientId, String clientSecret, String refreshToken) {
		this.accessToken = accessToken;
	}

	public void initialize(HttpRequest request) {
		request.getHeaders().setAuthorization("Bearer " + accessToken);
	}
}
