// Stand-in for boxandroidlibv2 BoxAndroidClient: the boxjavalibv2 BoxClient whose JSON parser
// makes the Android data classes (BoxAndroidFile, BoxAndroidCollaboration, BoxAndroidOAuthData),
// so the app can test for them and parcel the OAuth data. All the Box work is the served library's.
package com.box.boxandroidlibv2;

import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxandroidlibv2.jsonparsing.AndroidBoxResourceHub;
import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.dao.BoxOAuthToken;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.interfaces.IBoxJSONParser;
import com.box.boxjavalibv2.interfaces.IBoxResourceHub;

public class BoxAndroidClient extends BoxClient {

	public BoxAndroidClient(String clientId, String clientSecret, IBoxResourceHub hub, IBoxJSONParser parser) {
		super(clientId, clientSecret, hub, parser);
	}

	@Override
	protected IBoxResourceHub createResourceHub() {
		return new AndroidBoxResourceHub();
	}

	@Override
	public BoxAndroidOAuthData getAuthData() throws AuthFatalFailureException {
		BoxOAuthToken token = super.getAuthData();
		if (token == null || token instanceof BoxAndroidOAuthData) {
			return (BoxAndroidOAuthData) token;
		}
		return new BoxAndroidOAuthData(token);
	}
}
