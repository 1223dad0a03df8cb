// Stand-in for the early google-api-services-plus Plus client (static builder()):
// people().get(userId).execute() reads https://www.googleapis.com/plus/v1/people/<userId> through
// the served google-http-client 1.17 and parses it into a Person.
package com.google.api.services.plus;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.services.plus.model.Person;

import java.io.IOException;

public class Plus {

	private final Builder builder;

	Plus(Builder builder) {
		this.builder = builder;
	}

	public static Builder builder(HttpTransport transport, JsonFactory jsonFactory) {
		return new Builder(transport, jsonFactory);
	}

	public People people() {
		return new People();
	}

	public class People {

		public Get get(String userId) {
			return new Get(userId);
		}

		public class Get {

			private final String userId;

			Get(String userId) {
				this.userId = userId;
			}

			public Person execute() throws IOException {
				// userId is appended to the path as given, unescaped; the generated Plus client
				// fills its people/{userId} path through a URI template, which escapes it.
				HttpRequest request = builder.transport.createRequestFactory(builder.initializer).buildGetRequest(
						new GenericUrl("https://www.googleapis.com/plus/v1/people/" + userId));
				request.getHeaders().setUserAgent(builder.applicationName);
				request.setParser(new JsonObjectParser(builder.jsonFactory));
				return request.execute().parseAs(Person.class);
			}
		}
	}

	public static class Builder {

		final HttpTransport transport;
		final JsonFactory jsonFactory;
		HttpRequestInitializer initializer;
		String applicationName;

		Builder(HttpTransport transport, JsonFactory jsonFactory) {
			this.transport = transport;
			this.jsonFactory = jsonFactory;
		}

		public Builder setApplicationName(String applicationName) {
			this.applicationName = applicationName;
			return this;
		}

		public Builder setHttpRequestInitializer(HttpRequestInitializer initializer) {
			this.initializer = initializer;
			return this;
		}

		public Plus build() {
			return new Plus(this);
		}
	}
}
