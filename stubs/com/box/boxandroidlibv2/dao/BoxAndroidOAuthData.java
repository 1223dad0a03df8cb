// Stand-in for boxandroidlibv2 BoxAndroidOAuthData: the boxjavalibv2 BoxOAuthToken made Parcelable
// (its four token fields), so activities can pass it in intents and saved state.
package com.box.boxandroidlibv2.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.box.boxjavalibv2.dao.BoxOAuthToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes access token, refresh token, token type and expiry to a parcel; CREATOR reads them in
 * that same order into a field map.
 */
public class BoxAndroidOAuthData extends BoxOAuthToken implements Parcelable {

	public static final Parcelable.Creator<BoxAndroidOAuthData> CREATOR = new Parcelable.Creator<BoxAndroidOAuthData>() {
		public BoxAndroidOAuthData createFromParcel(Parcel source) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(FIELD_ACCESS_TOKEN, source.readString());
			map.put(FIELD_REFRESH_TOKEN, source.readString());
			map.put(FIELD_TOKEN_TYPE, source.readString());
			map.put(FIELD_EXPIRES_IN, source.readValue(Integer.class.getClassLoader()));
			return new BoxAndroidOAuthData(map);
		}

		public BoxAndroidOAuthData[] newArray(int size) {
			return new BoxAndroidOAuthData[size];
		}
	};

	public BoxAndroidOAuthData() {
		super();
	}

	public BoxAndroidOAuthData(BoxOAuthToken token) {
		super(token);
	}

	public BoxAndroidOAuthData(Map<String, Object> map) {
		super(map);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getAccessToken());
		dest.writeString(getRefreshToken());
		dest.writeString(getTokenType());
		dest.writeValue(getExpiresIn());
	}
}
