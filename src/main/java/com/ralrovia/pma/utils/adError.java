package com.ralrovia.pma.utils;

import com.google.android.gms.ads.AdRequest;

/**
 * Turns the error code of AdListener.onAdFailedToLoad into a readable reason, the same texts as
 * ToastAdListener. Codes other than the four AdRequest ones give an empty reason.
 */
public class adError {

	public static String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
		}
		return errorReason;
	}
}
