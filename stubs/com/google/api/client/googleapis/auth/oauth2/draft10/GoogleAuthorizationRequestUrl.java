// Stand-in for google-api-client 1.10 (OAuth 2.0 draft 10) GoogleAuthorizationRequestUrl: the
// Google authorization page URL asking for an authorization code.
package com.google.api.client.googleapis.auth.oauth2.draft10;

import com.google.api.client.http.GenericUrl;

public class GoogleAuthorizationRequestUrl extends GenericUrl {

	public GoogleAuthorizationRequestUrl(String clientId, String redirectUri, String scope) {
		super("https://accounts.google.com/o/oauth2/auth");
		put("response_type", "code");
		put("client_id", clientId);
		put("redirect_uri", redirectUri);
		put("scope", scope);
	}
}
