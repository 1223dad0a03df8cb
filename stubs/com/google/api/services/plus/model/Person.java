// Stand-in for google-api-services-plus Person: the id and display name of a Google+ profile,
// read from the API's JSON reply.
package com.google.api.services.plus.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class Person extends GenericJson {

	@Key
	private String id;

	@Key
	private String displayName;

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}
}
