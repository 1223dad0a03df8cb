/*
 * Drives LoginActivity and RegisterActivity under Robolectric against a ServerStandIn started once
 * for the whole class on port 443. The tests cover online and offline login, the stored-account
 * side list, error messages, registration, password reset, silent re-login and logout. Before each
 * test the static helper of CypherDBAdapter is nulled by reflection, cookies are cleared and the
 * telephony data state is set to connected. Outcomes are read from the "workBox" preferences
 * (logout, user_mail, user_name), from the logins table and from the next started activity. submit
 * fills the form and clicks, and waitStarted pumps the main looper in real time until an activity
 * starts.
 */
package com.ralrovia.pma.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.server.ServerStandIn;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.HttpManager;
import com.ralrovia.pma.utils.UserFunctions;
import com.ralrovia.pma.utils.getPwdHash;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The session jobs from the login screen, against the server stand-in (seed user demo@pma.example). */
// the in-process stand-in serves TLS with the JDK's provider, which Robolectric's Conscrypt breaks
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	static final String MAIL = "demo@pma.example", PW = "demo1234";
	/**
	 * Shared by every test, so accounts registered in one test stay on the server for the rest of
	 * the class; this is why register makes a new mail each time.
	 */
	static ServerStandIn server;
	Context ctx;
	SharedPreferences pref;

	@BeforeClass public static void startServer() throws Exception { server = ServerStandIn.start(443); }
	@AfterClass public static void stopServer() { server.stop(); }

	@Before public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Mode 0 is private; the tests read the app's login results from this file, so the name
		// has to match the one the app writes.
		pref = ctx.getSharedPreferences("workBox", 0);
		// Each test has a fresh app: drop the database helper kept from the last one, and its session.
		restart();
		// Without this, a session cookie from an earlier test would still go out with requests.
		HttpManager.getCookieStore().clear();
		online(true);
	}

	/** The app starts again: the database helper kept in the adapter's statics is gone. */
	static void restart() throws Exception {
		// Both static fields are set to null; set(null, ...) works only because they are static,
		// and a renamed field makes getDeclaredField throw, which fails setUp for every test.
		for (String f : new String[] { "DBHelper", "db" }) {
			Field field = CypherDBAdapter.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	void online(boolean on) {
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
				.setDataState(on ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);
	}

	LoginActivity open() { return Robolectric.buildActivity(LoginActivity.class).setup().get(); }

	static Intent waitStarted(Activity a) throws InterruptedException {
		// Tries up to 100 rounds of 50 ms, about five seconds: each round runs what is queued on
		// the main looper, then sleeps in real time for work the idle alone does not finish. It
		// returns null on timeout, so callers that read the intent fail with a
		// NullPointerException.
		for (int i = 0; i < 100; i++) {
			shadowOf(getMainLooper()).idle();
			// getNextStartedActivity takes the intent off the shadow's queue, so a later call
			// returns the next start or null.
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(50);
		}
		return null;
	}

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/**
	 * Each call builds a new activity, so a test can submit twice and read each screen's own
	 * error.
	 */
	LoginActivity submit(String mail, String pw) {
		LoginActivity a = open();
		((EditText) a.findViewById(R.id.loginEmail)).setText(mail);
		((EditText) a.findViewById(R.id.loginPassword)).setText(pw);
		a.findViewById(R.id.btnLogin).performClick();
		return a;
	}

	void loginOnline() throws Exception {
		Intent next = waitStarted(submit(MAIL, PW));
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
	}

	void storeLogin() throws Exception {
		pref.edit().putString("user_mail", MAIL).commit();
		// Puts an account straight into the logins table, with the password's hash from getPwdHash
		// and its MCrypt ciphertext in hex, so offline login and the side list have a row without
		// any server call.
		CypherDBAdapter db = new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", ctx);
		db.insertLogin(MAIL, "1", "Demo User", "0", getPwdHash.computeHash(PW),
				MCrypt.bytesToHex(new MCrypt().encrypt(PW)), "");
	}

	@Test public void logsInOnlineAndStoresTheAccount() throws Exception {
		loginOnline();
		// A default of true means a missing key fails too; only a stored false passes.
		assertFalse(pref.getBoolean("logout", true));
		assertEquals(MAIL, pref.getString("user_mail", ""));
		assertTrue(new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", ctx).existLogin(MAIL));
	}

	@Test public void logsInOfflineAgainstTheLoginsTable() throws Exception {
		storeLogin();
		online(false);
		// The offline mismatch is checked without polling, unlike the online one further down, so
		// the error must be set by the time the click returns.
		LoginActivity wrong = submit(MAIL, "wrongpass1");
		assertEquals(ctx.getString(R.string.db_pass_error), text(wrong, R.id.login_error));
		Intent next = waitStarted(submit(MAIL, PW));
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		// The name comes from the row storeLogin inserted, so offline login must copy it into the
		// preferences.
		assertEquals("Demo User", pref.getString("user_name", ""));
	}

	@Test public void picksAStoredAccountFromTheSideList() throws Exception {
		storeLogin();
		LoginActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.login_list);
		// idle lets the side list fill before its rows are counted.
		a.findViewById(R.id.btnLoginMenu).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(MAIL, text(a, R.id.loginEmail));
	}

	@Test public void wrongPasswordAndEmptyFieldShowTheirMessages() throws Exception {
		// An empty password is stopped locally, with a toast and an error on the password field,
		// so there is nothing to wait for.
		LoginActivity a = submit(MAIL, "");
		assertEquals(ctx.getString(R.string.button_klick), ShadowToast.getTextOfLatestToast());
		assertEquals(ctx.getString(R.string.password_short_toast),
				((EditText) a.findViewById(R.id.loginPassword)).getError().toString());
		a = submit(MAIL, "wrongpass1");
		// The server's refusal arrives asynchronously, so this polls up to 100 rounds of 50 ms
		// until login_error has text.
		for (int i = 0; i < 100 && text(a, R.id.login_error).isEmpty(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(ctx.getString(R.string.db_pass_error), text(a, R.id.login_error));
	}

	/** Registers a new account from the login screen; returns its mail. */
	String register() throws Exception {
		LoginActivity login = open();
		login.findViewById(R.id.btnLinkToRegisterScreen).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		// Building RegisterActivity from the captured intent passes along whatever extras the
		// login screen put in.
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		String mail = "new" + System.nanoTime() + "@pma.example";
		((EditText) r.findViewById(R.id.registerName)).setText("New User");
		((EditText) r.findViewById(R.id.registerEmail)).setText(mail);
		((EditText) r.findViewById(R.id.registerPassword)).setText("secret123");
		((EditText) r.findViewById(R.id.registerPassword1)).setText("secret123");
		((EditText) r.findViewById(R.id.registerCaptcha)).setText(r.captcha.answer);
		// The captcha is answered from the activity's own captcha field, so the test works
		// whatever question it asks.
		r.findViewById(R.id.btnRegister).performClick();
		Intent next = waitStarted(r);
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		// Ends the session that registration opened; logsOutAndLogsInAgain shows this sets logout
		// to true.
		new UserFunctions().exitApp(ctx);
		return mail;
	}

	@Test public void registersANewUserWhoThenLogsIn() throws Exception {
		String mail = register();
		assertEquals(mail, pref.getString("user_mail", ""));
		assertNotNull(waitStarted(submit(mail, "secret123")));
	}

	@Test public void resetsThePassword() throws Exception {
		String mail = register();
		LoginActivity a = open();
		((EditText) a.findViewById(R.id.loginEmail)).setText(mail);
		a.findViewById(R.id.forgotPassLink).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(mail, ((EditText) d.findViewById(R.id.reset_mail)).getText().toString());
		// The toast is read right after the click, so it must be shown synchronously.
		d.findViewById(R.id.para_ok).performClick();
		assertEquals(ctx.getString(R.string.password_send), ShadowToast.getTextOfLatestToast());
		// the old password is gone
		LoginActivity old = submit(mail, "secret123");
		// Polls the same way as the wrong-password test until the server refuses the old password.
		for (int i = 0; i < 100 && text(old, R.id.login_error).isEmpty(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(ctx.getString(R.string.db_pass_error), text(old, R.id.login_error));
	}

	@Test public void logsInAgainSilentlyWhenTheSessionIsRefused() throws Exception {
		loginOnline();
		// Dropping the cookies and marking logout makes the next request meet a refused session;
		// the assertion after it shows the request logs in again and sets logout back to false.
		HttpManager.getCookieStore().clear();
		pref.edit().putBoolean("logout", true).commit();
		new SSLJSONParser().makeHttpRequest(Constants.url_get_teams, "GET", new ArrayList<NameValuePair>(), ctx);
		assertFalse(pref.getBoolean("logout", true));
		assertNotNull(new SSLJSONParser().makeHttpRequest(Constants.url_get_teams, "GET", new ArrayList<NameValuePair>(), ctx));
	}

	@Test public void twoUsersAreListedAndLogInOfflineAfterARestart() throws Exception {
		loginOnline();
		new UserFunctions().exitApp(ctx);
		String second = register();
		// Drops the database helper as a fresh app start would, so the offline list below is read
		// anew.
		restart();
		online(false);
		LoginActivity a = open();
		a.findViewById(R.id.btnLoginMenu).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, ((ListView) a.findViewById(R.id.login_list)).getAdapter().getCount());
		// Both accounts log in offline one after the other, each checked against its own stored
		// row.
		assertEquals(MainMenu.class.getName(), waitStarted(submit(MAIL, PW)).getComponent().getClassName());
		assertEquals(MainMenu.class.getName(), waitStarted(submit(second, "secret123")).getComponent().getClassName());
	}

	@Test public void logsOutAndLogsInAgain() throws Exception {
		loginOnline();
		new UserFunctions().exitApp(ctx);
		assertTrue(pref.getBoolean("logout", true));
		LoginActivity a = open();
		// With logout true, the login screen stays put instead of moving on to another activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		loginOnline();
	}
}
