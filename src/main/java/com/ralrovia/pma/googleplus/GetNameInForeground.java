package com.ralrovia.pma.googleplus;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

/**
 * Gets the token while the user is in the app: when the user has to act (grant access), the
 * activity of the exception is started and GoogleSplashActivity retries on its result.
 */
public class GetNameInForeground extends AbstractGetNameTask {

	public GetNameInForeground(GoogleSplashActivity activity, String email, String scope, int requestCode) {
		super(activity, email, scope, requestCode);
	}

	@Override
	protected String fetchToken() throws IOException {
		try {
			return GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
		} catch (GooglePlayServicesAvailabilityException playEx) {
			// Google Play services are missing, old or disabled
			onError("Google Play services are not available (" + playEx.getConnectionStatusCode() + ")", playEx);
		} catch (UserRecoverableAuthException userRecoverableException) {
			// The user must grant access: the result comes back to GoogleSplashActivity.onActivityResult
			mActivity.startActivityForResult(userRecoverableException.getIntent(), mRequestCode);
		} catch (GoogleAuthException fatalException) {
			onError("Unrecoverable error " + fatalException.getMessage(), fatalException);
		}
		return null;
	}
}
