/*
 * Starts the Google sign-in step. On creation, and again on each tap of btnLogin, it checks for a
 * network connection, takes the first Google account on the device and runs a GetNameInForeground
 * task for it with the profile scope. With no connection or no account, or when an authorization
 * recovery fails or is cancelled, it writes a message into connection_text and shows btnLogin so
 * the user can retry. Results of the recovery activity come back through onActivityResult, which
 * reruns the task for the same mEmail once the user approves.
 */
package com.ralrovia.pma.googleplus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.ralrovia.pma.R;

public class GoogleSplashActivity extends Activity {


  public static String TYPE_KEY = "type_key";
  public static final String EXTRA_ACCOUNTNAME = "extra_accountname";
  private Type requestType;
  /**
   * The "oauth2:" prefix followed by a scope URL is the scope string format that GoogleAuthUtil
   * expects when a token is requested.
   */
  private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
  private static final String TAG = "GoogleSplashActivity";
  /**
   * Passed to each task as its request code; onActivityResult sends results carrying this code to
   * handleAuthorizeResult.
   */
  static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
  static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
  AccountManager mAccountManager;
  Button btnLogin;
  TextView connection_text;
  String token; 
  int serverCode;
  /**
   * Used by isNetworkAvailable to look up the connectivity service.
   */
  Context mContext = this;
  
  private ConnectionResult mConnectionResult;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_google_foreground);
    connection_text = (TextView)findViewById(R.id.google_text);
    btnLogin = (Button)findViewById(R.id.btnGoogle);
    btnLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
    	String google_text = getResources().getString(R.string.google_loading_data);
        connection_text.setText(google_text);
        btnLogin.setVisibility(View.GONE);
        syncGoogleAccount();
      }
    });
    // Repeats the click handler's steps once at creation, so syncing starts without a tap; the
    // button stays hidden unless a failure path shows it again.
    String google_text = getResources().getString(R.string.google_loading_data);
    connection_text.setText(google_text);
    btnLogin.setVisibility(View.GONE);
    syncGoogleAccount();
  }


  // Returns the names of the Google accounts on the device.
  private String[] getAccountNames() {
    mAccountManager = AccountManager.get(this);
    Account[] accounts = mAccountManager.getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
    // Has the same length as accounts, so it is empty when no Google account exists, and
    // syncGoogleAccount treats that as a failure.
    String[] names = new String[accounts.length];
    for (int i = 0; i < names.length; i++) {
      names[i] = accounts[i].name;
    }
    return names;
  }
  
  private AbstractGetNameTask getTask(
      GoogleSplashActivity activity, String email, String scope, int requestCode) {
      return new GetNameInForeground(activity, email, scope, requestCode);
  }

  /**
   * Kept so that a retry after authorization asks for the same account.
   */
  private String mEmail; // First Google account found on the device

  // Starts fetching the user data of the first Google account on the device.
  // If there is no connection or no account, the retry button is shown.

  public void syncGoogleAccount() {
	//Check for available internet connection
	if(!isNetworkAvailable()){
		String g = getResources().getString(R.string.connection);
	    connection_text.setText(g);
	    btnLogin.setVisibility(View.VISIBLE);
	    return;
	}
    String[] accountArray = getAccountNames();
    // Only index 0 is used, so with two accounts on the device the first one listed is always
    // chosen.
    if (accountArray.length >= 1) {
      mEmail = accountArray[0];
      getTask(this,mEmail,SCOPE, REQUEST_CODE_RECOVER_FROM_AUTH_ERROR).execute();
    }
    else{
    	String g = getResources().getString(R.string.gfail);
        connection_text.setText(g);
        btnLogin.setVisibility(View.VISIBLE);
    }
  }


  // Handle the results of the started activities.
  
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // Authorization recovery results are handled on their own and return early, without calling
    // super.
    if (requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR) {
        handleAuthorizeResult(resultCode, data);
        return;
    }

    super.onActivityResult(requestCode, resultCode, data);
    String text =
    "requestCode=" + String.valueOf(requestCode) +
    " resultCode=" + String.valueOf(resultCode);
    // For other request codes, a result other than RESULT_OK starts the stored resolution again
    // with the same request code, but only if a ConnectionResult with a resolution was stored.
    if (resultCode != RESULT_OK && mConnectionResult != null && mConnectionResult.hasResolution()) {
      // Try the resolution again.
      try {
        mConnectionResult.startResolutionForResult(this, requestCode);
      } catch (IntentSender.SendIntentException e) {
        e.printStackTrace();
      }    
    }
  }

  
  /**Handles the result of the authorization recovery request**/
  
  private void handleAuthorizeResult(int resultCode, Intent data) {
    // Checks run in order; for example, RESULT_CANCELED with null data passes this check and ends
    // at the rejection message, while null data with any other code other than RESULT_OK or
    // RESULT_CANCELED gives the unknown error.
    if (data == null && resultCode != RESULT_CANCELED) {
      show("Unknown error, click the button again");
      return;
    }
    if (resultCode == RESULT_OK) {
      Log.i(TAG, "Retrying");
      getTask(this, mEmail, SCOPE, REQUEST_CODE_RECOVER_FROM_AUTH_ERROR).execute();
      return;
    }
    if (resultCode == RESULT_CANCELED) {
      show("User rejected authorization.");
      return;
    }
    show("Unknown error, click the button again");
  }

  public void show(final String message) {

    // Posts the change to the main thread, so callers off the UI thread can use it as well.
    runOnUiThread(new Runnable() {
        public void run() {
            connection_text.setText(message);
            btnLogin.setVisibility(View.VISIBLE);
          }
        });
  }
  
  //Method used to query the status of the network connection
  public boolean isNetworkAvailable() {
      ConnectivityManager connectivityManager 
            = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      // False when there is no active network or when it is not connected.
      return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }
  
  //Google Analytics
	@Override
	public void onStart() {
	  super.onStart();
	  // Paired with activityStop in onStop, so Analytics records this screen only while it is
	  // visible.
	  EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}

  public enum Type {
    FOREGROUND,
    BACKGROUND,
    BACKGROUND_WITH_SYNC

  }
}
