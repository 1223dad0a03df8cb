/*
 * Robolectric tests for SSLJSONParser.makeHttpRequest against ServerStandIn on port 443, which
 * setUp starts and tearDown stops for each test. setUp also clears HttpManager's cookie store, so
 * every test starts without a session. The first test logs in through UserFunctions, creates a
 * project by POST and finds it again in the list and size reads. The other two check the flags the
 * parser leaves in the workBox preferences when the server refuses a request without a session or
 * is not running.
 */
package com.ralrovia.pma.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrovia.pma.server.ServerStandIn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SSLJSONParser through HttpManager against the server stand-in at Constants' URLs. */
@RunWith(RobolectricTestRunner.class)
public class SSLJSONParserTest {

	/**
	 * serverDownIsAConnectionProblem sets this to null after stopping it, and tearDown checks for
	 * null so it does not stop the server twice.
	 */
	private ServerStandIn server;
	private Context ctx;
	/**
	 * The workBox preferences, where the tests read logout, Cookie1 and internet_problem after a
	 * failed request.
	 */
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		server = ServerStandIn.start(443);
		ctx = RuntimeEnvironment.getApplication();
		pref = ctx.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		// The cookie store outlives a single test, so without this a session from an earlier login
		// would let the refused-session test succeed.
		HttpManager.getCookieStore().clear();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	@Test
	public void createdProjectIsReadBackInTheSession() throws Exception {
		// Logging in sets the session cookie that the next requests send; without it the create
		// would be refused, as in the second test.
		JSONObject login = new UserFunctions().loginUser("demo@pma.example", "demo1234", ctx);
		assertEquals(1, login.getInt("success"));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id_equipo", "1"));
		params.add(new BasicNameValuePair("id_cliente", "0"));
		// Quotes and an ampersand check that form encoding on the way up and JSON escaping on the
		// way down return the title unchanged.
		params.add(new BasicNameValuePair("titulo", "Kitchen \"A\" & more"));
		params.add(new BasicNameValuePair("descripcion", "new floor"));
		params.add(new BasicNameValuePair("inicio_dia", "2"));
		params.add(new BasicNameValuePair("inicio_mes", "3"));
		params.add(new BasicNameValuePair("inicio_ano", "2024"));
		params.add(new BasicNameValuePair("avance", "10"));
		params.add(new BasicNameValuePair("prioridad", "Alta"));
		JSONObject created = new SSLJSONParser().makeHttpRequest(Constants.url_create_project, "POST", params, ctx);
		assertEquals(1, created.getInt("success"));
		assertEquals(0, created.getInt("error"));
		int id = created.getInt("id_proyecto");

		JSONObject all = new SSLJSONParser().makeHttpRequest(Constants.url_get_projects, "GET",
				new ArrayList<NameValuePair>(), ctx);
		JSONArray rows = all.getJSONArray("proyecto");
		JSONObject row = null;
		// The list may hold other projects, so the row is picked by the id the create returned,
		// not by its position.
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).getInt("id_proyecto") == id)
				row = rows.getJSONObject(i);
		assertNotNull(row);
		assertEquals("Kitchen \"A\" & more", row.getString("titulo"));
		assertEquals(10, row.getInt("avance"));
		assertEquals(created.getInt("relative_id"), row.getInt("relative_id"));
		assertEquals("no", row.getString("deleted"));

		JSONObject size = new SSLJSONParser().makeHttpRequest(Constants.url_get_projects_size, "GET",
				new ArrayList<NameValuePair>(), ctx);
		// The size read puts its count in the first object of a proyecto array, and that count
		// must equal the length of the list just read.
		assertEquals(rows.length(), size.getJSONArray("proyecto").getJSONObject(0).getInt("size"));
	}

	@Test
	public void refusedSessionLogsOutWithoutAConnectionProblem() {
		// No login happens in this test, so the request carries no session cookie and the server
		// refuses it.
		JSONObject json = new SSLJSONParser().makeHttpRequest(Constants.url_get_projects, "GET",
				new ArrayList<NameValuePair>(), ctx);

		// A refused session returns null, sets logout, empties Cookie1 and leaves internet_problem
		// false. Each getter's default is the opposite of the expected value, so a key the parser
		// never wrote fails the test.
		assertNull(json);
		assertTrue(pref.getBoolean("logout", false));
		assertEquals("", pref.getString("Cookie1", null));
		assertFalse(pref.getBoolean("internet_problem", true));
	}

	@Test
	public void serverDownIsAConnectionProblem() {
		// Stopping the server makes the connection itself fail; setting the field to null keeps
		// tearDown from stopping it again.
		server.stop();
		server = null;
		JSONObject json = new SSLJSONParser().makeHttpRequest(Constants.url_get_projects, "GET",
				new ArrayList<NameValuePair>(), ctx);

		assertNull(json);
		// The flags are the reverse of the refused-session case, and again the defaults fail the
		// test if a key is never written.
		assertTrue(pref.getBoolean("internet_problem", false));
		assertFalse(pref.getBoolean("logout", false));
	}
}
