// Stand-in for Google Mobile Ads (play-services-ads) AdRequest: the error codes of
// AdListener.onAdFailedToLoad and a request that only carries its targeting keywords.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {

	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	private final Set<String> keywords;

	AdRequest(Builder builder) {
		keywords = Collections.unmodifiableSet(new LinkedHashSet<String>(builder.keywords));
	}

	public static final class Builder {

		final Set<String> keywords = new LinkedHashSet<String>();

		public Builder addKeyword(String keyword) {
			keywords.add(keyword);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
