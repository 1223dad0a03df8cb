// Stand-in for google-api-client 1.10 (OAuth 2.0 draft 10) AccessTokenResponse: the JSON reply of
// a token endpoint, read with the served google-http-client 1.17 JSON support.
package com.google.api.client.auth.oauth2.draft10;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class AccessTokenResponse extends GenericJson {

	@Key("access_token")
	public String accessToken;

	@Key("expires_in")
	public Long expiresIn;

	@Key("refresh_token")
	public String refreshToken;

	@Key
	public String scope;
}
