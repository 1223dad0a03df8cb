/*
 * Runs the login screen. It checks the typed email and password, probes one fixed host and port
 * with a short TCP connect, then either logs in through the server with the doLogin background
 * task or checks the password hash kept in an encrypted local database. A successful login writes
 * name, mail, team and hash into the "workBox" preferences with logout set to false, and onCreate
 * reads those on the next start to jump straight to MainMenu. The local database also fills the
 * slide-down user list, where a tapped row fills the email field. The click handlers, doLogin and
 * the helpers share the preferences, the db adapter and serverAvailable.
 */
package com.ralrovia.pma.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.android.gms.common.SignInButton;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.LoginListAdapter;
import com.ralrovia.pma.googleplus.GoogleSplashActivity;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.UserFunctions;
import com.ralrovia.pma.utils.Validation;
import com.ralrovia.pma.utils.getPwdHash;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import my.downslidingmenu.SlidingMenuActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class LoginActivity extends SlidingMenuActivity {
    /**
     * Holds the same column key as KEY_LOGIN_NAME.
     */
    private static final String TAG_NAME = "nombre_completo";
    private static final String TAG_PASSWORD = "password";
    /**
     * Column name for the stored password hash that submitForm reads from the local login cursor.
     */
    private static final String TAG_PWDHASH = "pwdhash";
    /**
     * KEY_SUCCESS and KEY_ERROR are read from the server's login reply in doLogin. The error value
     * becomes the outcome code that onPostExecute switches on.
     */
    static String KEY_SUCCESS = "success";
    private static String KEY_TAG = "tag";
    static String KEY_ERROR = "error";
    private static String KEY_ERROR_MSG = "error_msg";
    /**
     * Used both as a key in the server's user object and as a column name in the local login
     * cursor, so both sides must keep the same name.
     */
    static String KEY_EQUIPO = "id_equipo";
    static String KEY_NAME = "nombre";
    private static String KEY_LOGIN_NAME = "nombre_completo";
    /**
     * Used both as a key in the server's user object and as the column loadLoginUsers reads for
     * each list row.
     */
    static String KEY_EMAIL = "id_correo";
    static String KEY_PASSWORD = "password";
    static String KEY_TELEFONO = "telefono";
    static String KEY_SIGNATURE = "signature";
    MCrypt mcrypt;
    /**
     * Password-reset dialog, built again each time the reset link is tapped. Its buttons and text
     * field are stored in the fields below.
     */
    Dialog custom;
    TextView canbtn;
    TextView savebtn;
    EditText resetEmailText;
    /**
     * Replaced by every unlockDatabase call. Each caller closes it when done.
     */
    CypherDBAdapter db;
    private ConnectionDetector connectionDetector;
    private int retryCounter = 0;
    /**
     * Passed as the key to every CypherDBAdapter that unlockDatabase creates.
     */
    private String DBpwd = "DB_PASSWORD_PLACEHOLDER";
    private Boolean isInternetPresent = false;
    private Button btnLogin;
    private Button btnLinkToRegister;
    private EditText inputEmail;
    private EditText inputPassword;
    private TextView loginErrorMsg;
    /**
     * One map per stored login, with keys "user_name" and "user_id", handed to LoginListAdapter.
     */
    private ArrayList<HashMap<String, String>> userList;
    private LoginListAdapter adapter;
    private ListView loginListView;
    /**
     * Private "workBox" preferences that hold the session: logout flag, user_name, user_mail,
     * user_team, user_pass, db_name, gen_pci and login_time.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    SSLJSONParser jsonParser;
    UserFunctions userFunction;

    /**
     * isServerOk holds the result of the last socket connect alone. serverAvailable also needs
     * ConnectionDetector to report internet.
     */
    private boolean isServerOk = false;
    private boolean serverAvailable = false;
    /**
     * Host, port and connect timeout in milliseconds for the reachability probe in
     * getServerStatus.
     */
    private String serverIP = "m.login-server.example";
    private int timeoutMs = 500;
    private int port = 443;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so it comes ahead of the
        // layout setup and super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayoutIds(R.layout.custom_menu_frame, R.layout.menu);
        setAnimationDuration(200);
        setAnimationType(2);
        // Integer math: a menu_width of 400 px gives 400 / 2 - 10 = 190 px.
        setMaxMenuWidth(getResources().getDimensionPixelSize(R.dimen.menu_width) / 2 - 10);
        super.onCreate(savedInstanceState);
        GoogleAnalytics.getInstance(getApplicationContext());
        // SQLCipher's native libraries must be loaded before any database opens. loadLoginUsers at
        // the end of onCreate may already call unlockDatabase.
        SQLiteDatabase.loadLibs(this);

        // JSON parser using SSL for HTTPS connections
        jsonParser = new SSLJSONParser();

        // User functions for arranging Login and Register
        userFunction = new UserFunctions();

        // Inputs
        inputEmail = (EditText) findViewById(R.id.loginEmail);
        // Asks the input method to hide the soft keyboard for the email field's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEmail.getWindowToken(), 0);
        inputPassword = (EditText) findViewById(R.id.loginPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLinkToRegister = (Button) findViewById(R.id.btnLinkToRegisterScreen);
        SignInButton btnLoginGoogle = (SignInButton) findViewById(R.id.btnLoginGoogle);
        loginErrorMsg = (TextView) findViewById(R.id.login_error);

        // Klick on Google Plus Login
        btnLoginGoogle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Launch Google sign-in screen
                Intent googleLogin = new Intent(getApplicationContext(), GoogleSplashActivity.class);
                startActivity(googleLogin);
            }

        });
        btnLoginGoogle.setColorScheme(SignInButton.COLOR_LIGHT);
        btnLoginGoogle.setSize(SignInButton.SIZE_WIDE);

        //Klick on restore Password Alert Dialog
        TextView resetP = (TextView) findViewById(R.id.forgotPassLink);
        resetP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Create new Dialog for restore password
                custom = new Dialog(LoginActivity.this, R.style.AlertDialogCustom);
                // The background is set before setContentView, and the title comes from resources.
                custom.getWindow().setBackgroundDrawableResource(R.color.AlertDialogColor);
                custom.setContentView(R.layout.custom_vmail_reset);
                custom.setTitle(getResources().getString(R.string.reset_title));
                resetEmailText = (EditText) custom.findViewById(R.id.reset_mail);
                savebtn = (TextView) custom.findViewById(R.id.para_ok);
                canbtn = (TextView) custom.findViewById(R.id.para_can);

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEmail.getWindowToken(), 0);
                // set text when valid mail in input
                if (Validation.isEmailAddressNoError(inputEmail, true)) {
                    resetEmailText.setText(inputEmail.getText().toString());
                }
                savebtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // check the mail and request a password reset
                        String mail = resetEmailText.getText().toString();
                        // validMailNoError rejects empty text before it runs address validation.
                        if (validMailNoError()) {
                            // resetPassword is called directly in the click handler. Its boolean
                            // result picks the success or error toast.
                            if (userFunction.resetPassword(LoginActivity.this, mail)) {
                                Toast ok = Toast.makeText(LoginActivity.this, getResources().getString(R.string.password_send), Toast.LENGTH_LONG);
                                ok.show();
                            } else {
                                Toast nok = Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_dialog), Toast.LENGTH_LONG);
                                nok.show();
                            }
                            // The dialog closes after either toast. With an invalid address it
                            // stays open and shows an error on the field.
                            custom.dismiss();
                        } else {
                            resetEmailText.setError(getResources().getString(R.string.error_dialog));
                        }
                    }
                });
                canbtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        custom.dismiss();
                    }
                });
                custom.show();
                // Runs after show so the width from ctrl_width applies to the window being shown.
                // The height wraps the content.
                custom.getWindow().setLayout(getResources().getDimensionPixelOffset(R.dimen.ctrl_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        });

        userList = new ArrayList<HashMap<String, String>>();
        loginListView = (ListView) findViewById(R.id.login_list);
        loginListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Put the selected user's mail into the login field
                TextView ur_id2fromClick = ((TextView) view.findViewById(R.id.user_Email));
                TextView ur_id2from = ((TextView) view.findViewById(R.id.user_id));
                String userId2fromClick = (String) ur_id2fromClick.getText();
                ur_id2from.getText();


                System.out.println("USERID Found" + userId2fromClick);

                inputEmail.setText(userId2fromClick);
                // Closes the slide-down menu after the pick.
                toggleMenu();
            }
        });
        RelativeLayout arrowMenu = (RelativeLayout) this
                .findViewById(R.id.btnLoginMenu);

        arrowMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                toggleMenu();

            }
        });

        pref = getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
        editor = pref.edit();


        // check if token or logout exists and token not empty
        Boolean log = pref.getBoolean("logout", true);
        String name = pref.getString("user_name", "unknown");
        if (!log && !name.equalsIgnoreCase("unknown") && !name.isEmpty()) {
            // Home Activity
            Intent returnValue = new Intent(LoginActivity.this, MainMenu.class);
            returnValue.putExtra("user_name", name);
            editor.putBoolean("logout", false);
            editor.putString("version", "1.3.4");
            editor.commit();
            // The activity is not finished here, so the rest of onCreate still runs behind
            // MainMenu.
            startActivity(returnValue);
        }
        //Encryptor
        mcrypt = new MCrypt();
        // The result is discarded. The call only primes serverAvailable, so its connect runs off the
        // UI thread.
        new Thread(new Runnable() {
            public void run() {
                getServerStatus();
            }
        }).start();

        // Login button Click Event
        btnLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Both fields are checked in one pass so each can show its own error. Only when
                // both pass is submitForm called.
                if (checkValidation()) {
                    // if validation ok call submitForm
                    submitForm();
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.button_klick), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Link to Register Screen
        btnLinkToRegister.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Launch Registration screen
                Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(i);
            }
        });
        // setting Text for ListView
        loadLoginUsers();
    }

    /**
     * Because of the && short-circuit, empty text returns false without calling Validation.
     */
    final boolean validMailNoError() {
        // validate mail from reset alert or print error messages
        return resetEmailText.getText().toString().length() > 0 && Validation.isEmailAddressNoError(resetEmailText, true);
    }

    /**
     * Both checks always run, so both fields can show errors at once. Example: a valid address
     * with the password "abc" sets the password error and returns false. ret becomes true only
     * when the email passes and the password has 8 or more characters.
     */
    final boolean checkValidation() {
        boolean ret = false;
        boolean passwordOk;
        // password needs at least 8 characters
        if (inputPassword.getText().toString().length() < 8) {
            inputPassword.setError(getResources().getString(2131231634));
            passwordOk = false;
        } else {
            passwordOk = true;
        }
        // Uses isEmailAddress, not the NoError variant used for the reset dialog.
        if (!(Validation.isEmailAddress(inputEmail, true))) {
            inputEmail.setError(getResources().getString(R.string.error_dialog));
        } else {
            ret = passwordOk;
        }
        return ret;
    }

    /**
     * Picks the login path. If the server is reachable and both db_name and user_pass are stored
     * (not logged out), only the device dialog is shown. If the server is reachable without them, the server login
     * runs. If the server is unreachable, the login is checked against the local database, but
     * only when db_name is set.
     */
    final void submitForm() {
        // This Method checks server or device Database Login
        final String loginEmail = inputEmail.getText().toString();
        final String loginPassword = inputPassword.getText().toString();

        // passwordLocal holds the db_name preference, or "unknown" when it is unset.
        String passwordLocal = pref.getString("db_name", "unknown");
        // Makes a new blocking connect of up to timeoutMs on the calling thread, and updates
        // serverAvailable.
        if (getServerStatus()) {
            String passwordHash = pref.getString("user_pass", "unknown");
            // if a local database and user hash are stored show the device dialog, otherwise do login
            if (!passwordLocal.equalsIgnoreCase("unknown") && !passwordHash.equalsIgnoreCase("unknown")) {
                // Shown instead of a server login. The stored credentials are not checked on this
                // path.
                openLoginDialog();
            } else
                //Server exists do login
                new doLogin(LoginActivity.this).execute(loginEmail, loginPassword);
        } else if (!passwordLocal.contains("unknown")) {
            //Server non Existing, but maybe non existing Hash in Database?
            unlockDatabase();
            // serverAvailable still holds the false just returned by getServerStatus, unless the
            // startup thread writes it in between, so this message shows for every unknown email.
            if (!db.existLogin(loginEmail) && !serverAvailable) {
                loginErrorMsg.setText(getResources().getString(R.string.db_login_error));
                loginErrorMsg.setTextColor(getResources().getColor(R.color.error_red));
            }
            if (db.existLogin(loginEmail)) {
                // Fields are read at the cursor's current position, and the cursor is closed
                // before the hash check.
                Cursor cursor = db.getLogin(loginEmail);
                String user_name = cursor.getString(cursor
                        .getColumnIndex(KEY_LOGIN_NAME));
                String user_team = cursor.getString(cursor
                        .getColumnIndex(KEY_EQUIPO));
                String pwHash = cursor.getString(cursor
                        .getColumnIndex(TAG_PWDHASH));
                cursor.close();
                // Pairs the typed password with the stored hash. calcHash must run before
                // compareHash gives the match result.
                getPwdHash dbHash = new getPwdHash(loginPassword, pwHash);
                dbHash.calcHash();

                if (dbHash.compareHash()) {
                    editor.putString("user_name", user_name);
                    String loginEmail2 = loginEmail.replace(" ", "");
                    editor.putString("user_mail", loginEmail2);
                    editor.putString("user_team", user_team);
                    // Storing the hash as user_pass means the next online submit takes the
                    // device-dialog branch.
                    editor.putString("user_pass", pwHash);
                    editor.putString("version", "1.3.4");
                    editor.putBoolean("logout", false);
                    editor.commit();
                    Intent returnValue = new Intent(getApplicationContext(), MainMenu.class);
                    returnValue.putExtra("user_name", user_name);
                    db.close();
                    // Clear EditText Password
                    inputEmail.setText("");
                    // Unlike the server path, the offline path clears both fields.
                    inputPassword.setText("");
                    startActivity(returnValue);
                } else { //user and/or hash Database exists, but don't match
                    loginErrorMsg.setText(getResources().getString(R.string.db_pass_error));
                }
            }
            db.close();
        } else { //server not existing, and local database empty
            // serverAvailable normally still holds the false set just above, so db_login_error is
            // the usual message here.
            if (!serverAvailable) {
                loginErrorMsg.setText(getResources().getString(R.string.db_login_error));
                loginErrorMsg.setTextColor(getResources().getColor(R.color.error_red));
            } else {
                loginErrorMsg.setText(getResources().getString(R.string.lang_missmatch));
            }
        }
    }

    /**
     * Server login off the UI thread, started with (email, password). The outcome travels in the
     * error string rather than the return value: "5" means no reply, "0" or the server's own error
     * code means the reply was parsed, and "6" means the server reported failure or the JSON was
     * malformed.
     */
    class doLogin extends AsyncTask<String, String, String> {

        String name;
        String pass_hash;
        String pass_encrypted;
        String phone;
        String sign;
        String team;
        String email;
        String password;
        String mail;
        /**
         * Starts at "5" so a run that never gets a reply reports loginError.
         */
        String error = "5";

        /**
         * Strong reference to the launching activity. Every UI and preference access goes through
         * it.
         */
        final LoginActivity activity;

        doLogin(LoginActivity a) {
            activity = a;
        }
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request and clears any earlier message.
            activity.loginErrorMsg.setText("");
        }
        protected String doInBackground(String... params) {
            // Get username/password from EditText
            email = params[0];
            password = params[1];

            // An OTP is requested only while gen_pci is absent. Once it is stored, later logins
            // skip this request.
            String otp = activity.pref.getString("gen_pci", "unknown");

            if (otp.equalsIgnoreCase("unknown")) {
                List<NameValuePair> params1 = new ArrayList<>();
                // POST with an empty parameter list.
                JSONObject json = activity.jsonParser.makeHttpRequest(Constants.url_generator_otp, "POST", params1, activity.getApplicationContext());

                if (json != null) {
                    try {
                        int success = json.getInt("success");
                        if (success == 1) {
                            // successfully received JSON message
                            otp = json.getString("otp");
                            String encrptOTP;
                            try {
                                // The encrypted OTP is hex-encoded before it is stored. If
                                // encryption throws, a fixed string is stored instead, so the
                                // request is not repeated.
                                encrptOTP = MCrypt.bytesToHex(activity.mcrypt.encrypt(otp));
                            } catch (Exception e) {
                                encrptOTP = "a&E@uze@Upu_E_a1";
                                e.printStackTrace();
                            }
                            activity.editor.putString("gen_pci", encrptOTP);
                            // commit is called from the background thread; it writes
                            // synchronously.
                            activity.editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Building Parameters and Response JSON is stored in variable "json"
            JSONObject json = activity.userFunction.loginUser(email, password, activity);

            if (json != null) {
                // Set once any reply arrives, then replaced by the server's own error value on the
                // next lines.
                error = "0";

                try {
                    int success = json.getInt(KEY_SUCCESS);
                    error = json.getString(KEY_ERROR);
                    if (success == 1) {
                        // get json object user
                        JSONObject user = json.getJSONObject("user");
                        mail = user.getString(KEY_EMAIL);
                        String dbaseMail = mail;
                        try {
                            // Each user field is decrypted in turn. If decryption throws, the raw
                            // server value is kept.
                            mail = new String(activity.mcrypt.decrypt(mail));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String mail1 = mail;
                        name = user.getString(KEY_NAME);
                        try {
                            name = new String(activity.mcrypt.decrypt(name));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String name1 = name;
                        phone = user.getString(KEY_TELEFONO);
                        try {
                            phone = new String(activity.mcrypt.decrypt(phone));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String phone2 = String.valueOf(phone);
                        pass_hash = user.getString(KEY_PASSWORD);
                        try {
                            pass_hash = new String(activity.mcrypt.decrypt(pass_hash));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String pass_hash1 = pass_hash;
                        team = user.getString(KEY_EQUIPO);
                        try {
                            team = new String(activity.mcrypt.decrypt(team));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sign = user.getString(KEY_SIGNATURE);
                        try {
                            sign = new String(activity.mcrypt.decrypt(sign));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String signature = sign;
                        pass_encrypted = password;
                        try {
                            // Hex-encoded encrypted form of the typed password, handed to
                            // insertLogin for the local record.
                            pass_encrypted = MCrypt.bytesToHex(activity.mcrypt.encrypt(password));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        error = "6";

                    }
                } catch (JSONException e) {
                    error = "6";
                    e.printStackTrace();
                }
            } else {
                error = "5";

            }
            // onPostExecute ignores the return value and reads the fields set above.
            return null;
        }

        protected void onPostExecute(String file_url) {
            // error must parse as an integer. Codes other than 0, 2, 3, 4, 5 and 6 leave the
            // message empty.
            if (Integer.parseInt(error) == 5) {
                activity.loginErrorMsg.setText(activity.getResources().getString(R.string.loginError));
            } else {
                if (Integer.parseInt(error) == 0) {
                    // Stores the login time in epoch milliseconds.
                    long timeStamp = Calendar.getInstance().getTimeInMillis();
                    activity.editor.putLong("login_time", timeStamp);
                    // user successfully logged in so save the user data in shared preferences
                    activity.editor.putString("user_name", name);

                    String loginEmail2 = email.replace(" ", "");
                    activity.editor.putString("user_mail", loginEmail2);
                    activity.editor.putString("user_team", team);
                    // The server's hash is stored as user_pass, so the next online submit shows
                    // the device dialog instead of a server login.
                    activity.editor.putString("user_pass", pass_hash);
                    activity.editor.putString("version", "1.3.4");
                    activity.editor.putBoolean("logout", false);
                    activity.editor.commit();

                    // Opens the encrypted database to save the decrypted profile for offline
                    // logins.
                    activity.unlockDatabase();
                    String phone2 = String.valueOf(phone);
                    // Arguments go in the order mail, team, name, phone, hash, encrypted password,
                    // signature.
                    activity.db.insertLogin(mail, team, name, phone2, pass_hash, pass_encrypted, sign);

                    activity.db.close();
                    // Home Activity
                    Intent returnValue = new Intent(activity.getApplicationContext(), MainMenu.class);
                    returnValue.putExtra("user_name", name);
                    // Clear EditText Password
                    activity.inputPassword.setText("");
                    activity.startActivity(returnValue);

                } else if (Integer.parseInt(error) == 2) {
                    // USER NOT FOUND
                    activity.loginErrorMsg.setText(activity.getResources().getString(R.string.user_not_found));
                } else if (Integer.parseInt(error) == 3) {
                    // LOGIN FAILED
                    activity.loginErrorMsg.setText(activity.getResources().getString(R.string.login_failed));
                } else if (Integer.parseInt(error) == 4 || Integer.parseInt(error) == 6) {
                    activity.loginErrorMsg.setText(activity.getResources().getString(R.string.db_pass_error));
                }

            }
        }

    }

    /**
     * Reachability probe. It opens a TCP connection to serverIP:port with a timeoutMs limit and
     * closes it at once. It returns true only when the connect succeeds and ConnectionDetector
     * reports internet. It is called both from the startup thread and from submitForm, and both
     * write the same fields.
     */
    public boolean getServerStatus() {

        connectionDetector = new ConnectionDetector(getApplicationContext());

        // Check if server is online
        isInternetPresent = ConnectionDetector.isConnectingToInternet();
        // The connect runs on the calling thread, which is the UI thread for submitForm. permitAll
        // keeps StrictMode from throwing on that network access, and the policy stays set on this
        // thread after the call returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        // permitAll lets the network call run on this thread without StrictMode throwing.
        StrictMode.setThreadPolicy(policy);
        try {
            SocketAddress sockaddr;
            sockaddr = new InetSocketAddress(serverIP, port);
            Socket sock = new Socket();
            sock.connect(sockaddr, timeoutMs);
            // Set only after connect returns. A timeout, an unknown host or a refusal goes to the
            // catch and gives false.
            isServerOk = true;
            sock.close();
        } catch (Exception e) {
            isServerOk = false;
        }
        // Example: connect succeeds but there is no internet, so serverAvailable is false. Both
        // must be true.
        if (isServerOk && isInternetPresent)
            serverAvailable = true;
        else {
            serverAvailable = false;
        }
        return serverAvailable;
    }

    /**
     * Fills userList from every stored login and attaches the adapter. It does nothing when
     * db_name contains "unknown".
     */
    private void loadLoginUsers() {

        String db_name = pref.getString("db_name", "unknown");
        if (!db_name.contains("unknown")) {

            unlockDatabase();
            Cursor usersFromDatabase = db.getAllLogins();
            usersFromDatabase.moveToPosition(0);
            db.close();

            for (int i = 0; i < usersFromDatabase.getCount(); i++) {
                usersFromDatabase.moveToPosition(i);
                HashMap<String, String> map = new HashMap<String, String>();
                // The row's user_id is the stored email column and user_name is the full-name
                // column. The row click handler reads the email back from the view.
                String id = usersFromDatabase.getString(usersFromDatabase.getColumnIndex(KEY_EMAIL));
                String user_name = usersFromDatabase.getString(usersFromDatabase.getColumnIndex(KEY_LOGIN_NAME));
                String user_id2 = id;
                map.put("user_name", user_name);
                map.put("user_id", user_id2);

                userList.add(map);
            }
            usersFromDatabase.close();
            adapter = new LoginListAdapter(this, userList);
            loginListView.setAdapter(adapter);
        }
    }

    /**
     * Creates a new adapter keyed with DBpwd and opens it. An open failure is printed and
     * swallowed, so callers still get a non-null db.
     */
    public void unlockDatabase() {
        db = new CypherDBAdapter(DBpwd, getApplicationContext());
        try {
            db.open();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the HOME intent instead of calling super, so Back leaves this activity running
        // behind the launcher.
        Intent launchNewIntent = new Intent();
        launchNewIntent.setAction("android.intent.action.MAIN");
        launchNewIntent.addCategory("android.intent.category.HOME");
        startActivity(launchNewIntent);
    }
    // Called if a local login is already stored on this device
    @SuppressLint("InlinedApi")
    @TargetApi(11)
    private void openLoginDialog() {
        // Notify user about several devices connected to same server
        // only with 11
        AlertDialog.Builder builder;
        // Uses the Holo Light dialog theme on API 11 and above, and the default builder below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        TextView myMsg = new TextView(this);
        myMsg.setText(getResources().getString(R.string.old_device));
        myMsg.setBackgroundColor(getResources().getColor(R.color.AlertDialogColor));
        myMsg.setPadding(10, 10, 10, 10);
        myMsg.setGravity(Gravity.CENTER);
        // -1 is opaque white as an ARGB int. The size 20 is in sp, the unit setTextSize uses by
        // default.
        myMsg.setTextColor(-1);
        myMsg.setTextSize(20);
        myMsg.setHeight(getResources().getDimensionPixelSize(R.dimen.text_view_height));
        builder.setCustomTitle(myMsg);

        builder.setMessage(R.string.old_device_msg);
        // Both buttons have empty handlers, so a tap only dismisses the dialog.
        builder.setPositiveButton(R.string.old_device_comp, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(R.string.old_device_cont, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }
}
