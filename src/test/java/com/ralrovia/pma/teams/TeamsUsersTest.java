/*
 * Robolectric tests that drive the app's team, user, permission and stakeholder screens and check
 * both the local encrypted tables and what the server returns. Before each test, setUp clears the
 * static database and broadcast singletons, marks mobile data as connected, writes the signed-in
 * user's preferences, starts the server with a second user registered, and seeds two teams and two
 * users locally. Online cases tap through list fragments and edit screens, then query the server
 * through onServer. Offline cases stop the server or drop the data state, check the *_offline
 * tables, then call online() and sync() to see the queued changes arrive. settle() after each
 * action and in tearDown waits for the background tasks the app started.
 */
package com.ralrovia.pma.teams;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.server.ServerStandIn;
import com.ralrovia.pma.stakeholders.EditHolderActivity;
import com.ralrovia.pma.stakeholders.NewHolderActivity;
import com.ralrovia.pma.stakeholders.ViewHoldersActivity;
import com.ralrovia.pma.users.EditPermissionsActivity;
import com.ralrovia.pma.users.EditUserAcivity;
import com.ralrovia.pma.users.ViewUsersActivity;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.HttpManager;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.ralrovia.pma.utils.SyncDBTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Teams, users, permissions and stakeholders against the server stand-in (online) and without it. */
@RunWith(RobolectricTestRunner.class)
public class TeamsUsersTest {
	/**
	 * MAIL is the signed-in administrator seeded in setUp; BOB is registered as a member of the
	 * demo team by online().
	 */
	static final String MAIL = "demo@pma.example", BOB = "bob@pma.example";
	/**
	 * Null while offline; offline() stops the server and clears this field so that online() starts
	 * a new one.
	 */
	ServerStandIn server;
	Context ctx;
	CypherDBAdapter db;
	/**
	 * One parser serves every request the test makes; the session from login() travels in
	 * HttpManager's cookie store, which login clears first.
	 */
	SSLJSONParser http = new SSLJSONParser();

	/**
	 * Order matters: the statics are cleared before anything opens the database, so the adapter
	 * created below builds a new helper instead of reusing the last test's.
	 */
	@Before public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// fresh database helper and broadcast manager (both kept in statics from the last test)
		for (Field f : new Field[] { CypherDBAdapter.class.getDeclaredField("DBHelper"), CypherDBAdapter.class.getDeclaredField("db"),
				LocalBroadcastManager.class.getDeclaredField("mInstance") }) {
			// The fields are private, so access is forced; passing null as the target works
			// because all three are static.
			f.setAccessible(true);
			f.set(null, null);
		}
		// Marks mobile data as connected so the app takes its online paths; the offline
		// stakeholder test flips this state.
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		// The stored mail, name and team match the team and administrator inserted below.
		ctx.getSharedPreferences("workBox", 0).edit().putString("user_mail", MAIL).putString("user_name", "Demo User")
				.putString("user_team", "demo team@pma.example").commit();
		online();
		db = new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", ctx);
		CypherDBAdapter.open();
		// The demo team uses a mail-like id; "Ops" has id "9" and sits second in the team spinner,
		// which the user tests select by index 1.
		db.insertTeam("demo team@pma.example", "Demo team", "Demo User", MAIL, "0", "Main", "no");
		db.insertTeam("9", "Ops", "Ann", "ann@pma.example", "0", "Ops", "no");
		db.insertUserWithPermission(MAIL, "demo team@pma.example", "Demo User", "0", "h", "administrator", "no");
		db.insertUserWithPermission(BOB, "demo team@pma.example", "Bob Second", "0", "h", "member", "no");
	}

	@After public void tearDown() throws Exception {
		// tearDown is also where the server stops.
		settle(); // a sync still running would write into the next test's database
		// The server may already be null when a test ended offline.
		if (server != null) server.stop();
	}

	/** The server (again, from its seed) with the second user, registered into the demo team (a member). */
	void online() throws Exception {
		// A server started after offline() holds only its seed, so the second user's registration
		// and the administrator's login are repeated every time.
		if (server == null) server = ServerStandIn.start(443);
		post(Constants.registerURL, "tag", "register", "desired_username", "Bob Second", "desired_usermail", BOB,
				"desired_password", "bob12345", "desired_password1", "bob12345", "desired_team", "demo team@pma.example");
		login(MAIL, "demo1234");
	}

	/** The app's next sync, once every task it started has finished. */
	void sync() throws Exception {
		new SyncDB(ctx).doSync();
		settle();
	}

	void login(String mail, String pw) {
		// Clearing the cookies makes the new login's session replace the previous user's; optInt
		// gives 0 when "success" is missing, which fails the assertion.
		HttpManager.getCookieStore().clear();
		assertEquals(1, post(Constants.loginURL, "tag", "login", "email", mail, "password", pw).optInt("success"));
	}

	void offline() { server.stop(); server = null; }

	/**
	 * Posts the key/value pairs as form fields and returns the reply parsed as JSON.
	 */
	JSONObject post(String url, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		// kv is read in pairs; an odd count throws ArrayIndexOutOfBoundsException on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return http.makeHttpRequest(url, "POST", p, ctx);
	}

	/** The server's row of array whose column col is value, or null. */
	JSONObject onServer(String url, String array, String col, String value) throws Exception {
		// GET with no parameters; getJSONArray throws if the reply lacks the array. For example,
		// after a delete, onServer(url_get_teams, "equipo", "id_equipo", id) finds no row and
		// returns null.
		JSONArray rows = http.makeHttpRequest(url, "GET", new ArrayList<NameValuePair>(), ctx).getJSONArray(array);
		for (int i = 0; i < rows.length(); i++)
			if (value.equals(rows.getJSONObject(i).getString(col))) return rows.getJSONObject(i);
		return null;
	}

	/** The server's values of col in array, sorted. */
	String onServer(String url, String array, String col) throws Exception {
		JSONArray rows = http.makeHttpRequest(url, "GET", new ArrayList<NameValuePair>(), ctx).getJSONArray(array);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) out.add(rows.getJSONObject(i).getString(col));
		// Sorting removes any dependence on the server's row order, and toString gives the "[a,
		// b]" form the assertions compare against.
		Collections.sort(out);
		return out.toString();
	}

	/**
	 * Counts the rows a raw SQL query returns, with args bound to its ? placeholders.
	 */
	int rows(String sql, String... args) throws Exception {
		Field f = CypherDBAdapter.class.getDeclaredField("db");
		f.setAccessible(true);
		// Reads the adapter's private static database directly, so the offline and local tables
		// can be counted without adapter methods; it only works after CypherDBAdapter.open().
		Cursor c = ((net.sqlcipher.database.SQLiteDatabase) f.get(null)).rawQuery(sql, args);
		int n = c.getCount();
		c.close();
		return n;
	}

	<T extends Activity> T open(Class<T> screen, String... kv) throws Exception {
		Intent in = new Intent(ctx, screen);
		for (int i = 0; i < kv.length; i += 2) in.putExtra(kv[i], kv[i + 1]);
		// setup() takes the activity through create, start and resume; settle then waits for the
		// loads those steps started.
		T a = Robolectric.buildActivity(screen, in).setup().get();
		settle();
		return a;
	}

	ListView list(Fragment f, FragmentActivity host, int listId) throws Exception {
		// commitNow attaches the fragment synchronously so getView() is non-null, and settle lets
		// its loading tasks fill the list.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		settle();
		return (ListView) f.getView().findViewById(listId);
	}

	/** What the list shows, the text of view nameId of each row. */
	static List<String> shown(ListView lv, int nameId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(nameId)).getText().toString());
		return out;
	}

	/** Opens the list fragment f, taps the row named name and returns the edit screen the tap starts. */
	<T extends Activity> T tap(Fragment f, int listId, int nameId, String name, Class<T> screen) throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListView lv = list(f, host, listId);
		// indexOf gives -1 when no row has that name, and getView then fails, so the test stops at
		// a missing row.
		int row = shown(lv, nameId).indexOf(name);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// The click only records the started intent; the edit screen is built from it here.
		T a = Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
		settle();
		return a;
	}

	EditTeamActivity team(String name) throws Exception {
		return tap(new ViewTeamsActivity(), R.id.listTeam, R.id.main_item_team_name, name, EditTeamActivity.class);
	}

	EditHolderActivity holder(String name) throws Exception {
		return tap(new ViewHoldersActivity(), R.id.list, R.id.stakeholder_name, name, EditHolderActivity.class);
	}

	/** Types text into field and taps button. */
	static void save(Activity a, int field, String text, int button) throws Exception {
		type(a, field, text);
		a.findViewById(button).performClick();
		settle();
	}

	/**
	 * Taps a delete button and accepts the confirmation dialog it opens.
	 */
	static void delete(Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		confirm();
	}

	static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

	static void confirm() throws Exception {
		// Takes the dialog opened most recently; if the tap opened none, this throws instead of
		// passing silently.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test public void teamCreatedFromTheListEditedAndDeletedOnline() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewTeamsActivity teams = new ViewTeamsActivity();
		ListView lv = list(teams, host, R.id.listTeam);
		// Two rows: the demo team and Ops from setUp.
		assertEquals(2, lv.getAdapter().getCount());
		teams.getView().findViewById(R.id.image_button).performClick();
		// The list's add button starts NewTeamActivity for a result, so the intent is taken from
		// the host's started-for-result queue.
		Intent create = shadowOf(host).getNextStartedActivityForResult().intent;
		NewTeamActivity a = Robolectric.buildActivity(NewTeamActivity.class, create).setup().get();
		type(a, R.id.inputTeamName, "Design");
		a.findViewById(R.id.submitTeamButton).performClick();
		settle();
		// The server assigns the new team's id, which is read back here so the local row can be
		// checked under the same id.
		JSONObject made = onServer(Constants.url_get_teams, "equipo", "nombre_equipo", "Design");
		String id = made.getString("id_equipo");
		assertEquals(1, rows("SELECT * FROM equipo WHERE id_equipo=?", id));
		// The new screen's result never reaches the host here, so the broadcast the list listens
		// for is sent directly to make it reload; three rows follow.
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("team_edit"));
		settle();
		assertEquals(3, ((ListView) teams.getView().findViewById(R.id.listTeam)).getAdapter().getCount());

		// "Sync" in item_status marks a team that already exists on the server.
		EditTeamActivity e = open(EditTeamActivity.class, "id_equipo", id, "item_status", "Sync");
		assertEquals("Design", ((EditText) e.findViewById(R.id.teamName)).getText().toString());
		type(e, R.id.teamName, "Design Lab");
		e.findViewById(R.id.btnRegisterTeam).performClick();
		settle();
		assertNotNull(onServer(Constants.url_get_teams, "equipo", "nombre_equipo", "Design Lab"));

		EditTeamActivity d = open(EditTeamActivity.class, "id_equipo", id, "item_status", "Sync");
		d.findViewById(R.id.btnDeleteTeam).performClick();
		confirm();
		// A delete online removes the team both on the server and locally.
		assertNull(onServer(Constants.url_get_teams, "equipo", "id_equipo", id));
		assertEquals(0, rows("SELECT * FROM equipo WHERE id_equipo=?", id));
	}

	@Test public void teamCreatedAndEditedOfflineAndCreatedOnTheServerAtTheNextSync() throws Exception {
		offline();
		NewTeamActivity a = open(NewTeamActivity.class);
		type(a, R.id.inputTeamName, "Diseño");
		a.findViewById(R.id.submitTeamButton).performClick();
		settle();
		assertEquals(1, rows("SELECT * FROM equipo_offline WHERE id_equipo='diseno@pma.example'"));
		EditTeamActivity e = open(EditTeamActivity.class, "id_equipo", "9", "item_status", "Sync");
		type(e, R.id.teamName, "Ops Center");
		e.findViewById(R.id.btnRegisterTeam).performClick();
		settle();
		// An edit of a synced team made offline is queued in equipo_offline under the team's own
		// id.
		assertEquals(1, rows("SELECT * FROM equipo_offline WHERE id_equipo='9' AND nombre_equipo='Ops Center'"));

		online();
		sync();
		assertEquals("Diseño", onServer(Constants.url_get_teams, "equipo", "id_equipo", "diseno@pma.example").getString("nombre_equipo"));
		// After a successful sync the queued row for the new team is gone.
		assertEquals(0, rows("SELECT * FROM equipo_offline WHERE id_equipo='diseno@pma.example'"));
	}

	@Test public void syncedTeamDeletedOfflineIsDeletedOnTheServerAtTheNextSync() throws Exception {
		offline();
		// Inserted after going offline, so the team exists only locally, like a team synced
		// earlier.
		db.insertTeam("field@pma.example", "Field", "Fay", "fay@pma.example", "0", "Field", "no");
		open(EditTeamActivity.class, "id_equipo", "field@pma.example", "item_status", "Sync").findViewById(R.id.btnDeleteTeam).performClick();
		confirm();
		// A synced team deleted offline stays in the queue marked deleted='yes' until the sync.
		assertEquals(1, rows("SELECT * FROM equipo_offline WHERE id_equipo='field@pma.example' AND deleted='yes'"));

		online();
		// the restarted stand-in holds only its seed: it gets the team back, under the same id
		assertEquals("field@pma.example", post(Constants.url_create_team, "nombre_equipo", "Field").getString("id_equipo"));
		sync();
		assertNull(onServer(Constants.url_get_teams, "equipo", "id_equipo", "field@pma.example"));
		assertEquals(0, rows("SELECT * FROM equipo WHERE id_equipo='field@pma.example'"));
		assertEquals(0, rows("SELECT * FROM equipo_offline WHERE id_equipo='field@pma.example'"));
	}

	/**
	 * Server out of reach: synced "Tool Shed" edited twice (the second time from its "Offline" row), synced
	 * "Design Studio" edited and then deleted, a team made and then deleted. The sync sends Tool Shed's last
	 * edit once and Design Studio's delete, and nothing of the team made offline.
	 */
	@Test public void syncedTeamsEditedTwiceOrEditedAndDeletedOfflineAndATeamMadeAndDeletedOffline() throws Exception {
		db.insertTeam("tool shed@pma.example", "Tool Shed", "Tom", "tom@pma.example", "0", "Tools", "no");
		db.insertTeam("design studio@pma.example", "Design Studio", "Dee", "dee@pma.example", "0", "Design", "no");
		offline();
		save(team("Tool Shed"), R.id.teamName, "Tool Shed West", R.id.btnRegisterTeam);
		// The second edit opens the team under its new name, which is now listed from its offline
		// row.
		save(team("Tool Shed West"), R.id.teamName, "Tool Shed East", R.id.btnRegisterTeam);
		save(team("Design Studio"), R.id.teamName, "Design Hub", R.id.btnRegisterTeam);
		delete(team("Design Hub"), R.id.btnDeleteTeam);
		save(open(NewTeamActivity.class), R.id.inputTeamName, "Night Crew", R.id.submitTeamButton);
		delete(team("Night Crew"), R.id.btnDeleteTeam);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Both deleted teams are gone from the list, and the twice-edited team shows only its last
		// name.
		assertEquals("[Demo team, Ops, Tool Shed East]", shown(list(new ViewTeamsActivity(), host, R.id.listTeam), R.id.main_item_team_name).toString());

		online();
		// The restarted server holds only its seed, so the two synced teams are posted again for
		// the queued edit and delete to act on.
		for (String name : new String[] { "Tool Shed", "Design Studio" }) post(Constants.url_create_team, "nombre_equipo", name);
		sync();
		// Ops exists only locally, so the server lists the seeded demo team and the renamed team,
		// with no deleted or offline-made team.
		assertEquals("[Demo team, Tool Shed East]", onServer(Constants.url_get_teams, "equipo", "nombre_equipo"));
		// Every queued team row is cleared, including those for the team made and deleted offline.
		assertEquals(0, rows("SELECT * FROM equipo_offline"));
	}

	@Test public void noPermissionReplyLeavesNothingLocal() throws Exception {
		login(BOB, "bob12345");  // a member may not change teams
		// Opened as a synced team, so the save goes to the server, which refuses a member.
		EditTeamActivity e = open(EditTeamActivity.class, "id_equipo", "demo team@pma.example", "item_status", "Sync");
		type(e, R.id.teamName, "Rogue");
		e.findViewById(R.id.btnRegisterTeam).performClick();
		settle();
		assertEquals(ctx.getString(R.string.msg_task_nopermission), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows("SELECT * FROM equipo WHERE nombre_equipo='Rogue'"));
		// On the refusal the screen closes itself without writing the new name locally.
		assertTrue(e.isFinishing());
	}

	EditUserAcivity editUser(String mail, String status) throws Exception {
		// Every user edit screen is opened with last_activity set to "users".
		return open(EditUserAcivity.class, "id_correo", mail, "item_status", status, "last_activity", "users");
	}

	@Test public void usersListedAndRoleAndTeamChangedOnline() throws Exception {
		File picture = new File(ctx.getCacheDir(), "bob.png");
		// The photo path is recorded before the file exists, so the list starts loading a picture
		// that is not there yet.
		db.insertUserPhoto(BOB, picture.getPath());
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListView lv = list(new ViewUsersActivity(), host, R.id.users_list_view);
		List<String> names = shown(lv, R.id.user_name);
		assertEquals(2, names.size());
		// Bob's photo file arrives; his row, the photo still loading, is scrolled onto the demo user, who has none
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The second user's row is built, then reused as the convertView for the demo user, the
		// way a list recycles rows while scrolling.
		View row = lv.getAdapter().getView(names.indexOf("Bob Second"), null, lv);
		lv.getAdapter().getView(names.indexOf("Demo User"), row, lv);
		settle();
		// After the load finishes, the reused row must show no image, because the demo user has no
		// photo and the second user's late load must not land on it.
		assertNull(((ImageView) row.findViewById(R.id.list_image)).getDrawable());
		EditUserAcivity e = editUser(BOB, "Sync");
		assertEquals("Bob Second", ((EditText) e.findViewById(R.id.edtName)).getText().toString());
		Spinner role = (Spinner) e.findViewById(R.id.permission_spinner), team = (Spinner) e.findViewById(R.id.team_spinner);
		// The server stores the approver role as "C".
		role.setSelection(2);  // approver
		team.setSelection(1);  // Ops
		// Lets the spinner selection listeners run before saving.
		settle();
		e.findViewById(R.id.user_save).performClick();
		settle();
		JSONObject bob = onServer(Constants.url_get_users, "usuario", "id_correo", BOB);
		assertEquals("9", bob.getString("id_equipo"));
		assertEquals("C", bob.getString("permission"));
		assertEquals("9", db.getUserTeam(BOB).get(0));
	}

	@Test public void passwordChangedOfflineWaitsForTheSync() throws Exception {
		offline();
		EditUserAcivity e = editUser(BOB, "Sync");
		type(e, R.id.edtPassword, "newpass99");
		type(e, R.id.edtConfirmPassword, "newpass99");
		e.findViewById(R.id.user_save).performClick();
		settle();
		// An offline password change is queued in usuario_offline with new_pwd='yes' and waits
		// there for the sync.
		assertEquals(1, rows("SELECT * FROM usuario_offline WHERE id_correo=? AND new_pwd='yes' AND password='newpass99'", BOB));
		assertTrue(e.isFinishing());
	}

	@Test public void ownPhotoPickedCroppedAndUploaded() throws Exception {
		File picked = new File(ctx.getCacheDir(), "me.png");
		FileOutputStream out = new FileOutputStream(picked);
		// A 40×60 picture is not square, so the crop step has something to do.
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		EditUserAcivity e = editUser(MAIL, "Sync");
		shadowOf(e).clickMenuItem(R.id.edit_user_photo);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);  // gallery
		Intent pick = shadowOf(e).getNextStartedActivityForResult().intent;
		// Returns the picked file as the gallery's result, after which the screen starts the
		// cropper.
		shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(e).getNextStartedActivityForResult().intent;
		// The cropper is only created; whatever result it has set by then is passed back to the
		// edit screen as the crop's result.
		Activity cropper = Robolectric.buildActivity(eu.janmuller.android.simplecropimage.CropImage.class, crop).create().get();
		shadowOf(e).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		e.findViewById(R.id.user_save).performClick();
		settle();
		String photo = onServer(Constants.url_get_users, "usuario", "id_correo", MAIL).getString("photo");
		assertTrue(photo, photo.startsWith("photos/"));
		// Once the photo is uploaded, the temporary profile table is left empty.
		assertEquals(0, db.getProfilesTemp().getCount());
	}

	@Test public void userDeletedOnlineAndOffline() throws Exception {
		EditUserAcivity e = editUser(BOB, "Sync");
		e.findViewById(R.id.user_delete).performClick();
		confirm();
		// A synced user deleted online disappears both locally and on the server.
		assertEquals(0, rows("SELECT * FROM usuario WHERE id_correo=?", BOB));
		assertNull(onServer(Constants.url_get_users, "usuario", "id_correo", BOB));

		db.insertUserWithPermission("cy@pma.example", "demo team@pma.example", "Cy", "0", "h", "member", "no");
		// The "O" row in the temporary user table, with the "Offline" status below, makes this a
		// user not yet synced.
		db.updateUserTemp("cy@pma.example", "demo team@pma.example", "Cy", "0", "h", "O", "no", "no", "no", "no");
		offline();
		editUser("cy@pma.example", "Offline").findViewById(R.id.user_delete).performClick();
		confirm();
		// Deleting an offline user queues a deleted='yes' row in usuario_offline.
		assertEquals(1, rows("SELECT * FROM usuario_offline WHERE id_correo='cy@pma.example' AND deleted='yes'"));
	}

	@Test public void syncedUserDeletedWithTheServerDownShowsTheNoConnectionMessage() throws Exception {
		offline();
		delete(editUser(BOB, "Sync"), R.id.user_delete);
		// Deleting a synced user needs the server: without it a no-connection toast appears and
		// the local row remains.
		assertEquals(ctx.getString(R.string.connection), ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows("SELECT * FROM usuario WHERE id_correo=?", BOB));
	}

	@Test public void permissionsSavedOnlineAndOffline() throws Exception {
		EditPermissionsActivity p = open(EditPermissionsActivity.class, "id_correo", BOB);
		// Toggles deleteOthers; the save goes straight to the server while online.
		p.findViewById(R.id.deleteOthers).performClick();
		p.findViewById(R.id.btnSave).performClick();
		settle();
		assertEquals("yes", onServer(Constants.url_get_permissions, "permission", "id_correo", BOB).getString("deleteOthers"));
		// The local permission id is kept so the offline edit below updates the same record.
		Cursor c = db.getPermission(BOB);
		String id = c.getString(c.getColumnIndex("id_permissions"));
		c.close();

		offline();
		EditPermissionsActivity q = open(EditPermissionsActivity.class, "id_correo", BOB, "id_permissions", id);
		q.findViewById(R.id.editTeam).performClick();
		q.findViewById(R.id.btnSave).performClick();
		settle();
		assertEquals(ctx.getString(R.string.permissions_saved_successfully), ShadowToast.getTextOfLatestToast());
		// Saved offline, the change is written both to the queue and to the local permissions
		// table, so the screens show it before the sync.
		assertEquals(1, rows("SELECT * FROM permissions_offline WHERE id_correo=? AND editTeam='yes'", BOB));
		assertEquals(1, rows("SELECT * FROM permissions WHERE id_correo=? AND editTeam='yes'", BOB));

		online();
		sync();
		// online() has restarted the server and re-registered the second user, and the sync then
		// sends the queued editTeam change.
		assertEquals("yes", onServer(Constants.url_get_permissions, "permission", "id_correo", BOB).getString("editTeam"));
	}

	@Test public void stakeholderCreatedFromTheListEditedAndDeletedOnline() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewHoldersActivity holders = new ViewHoldersActivity();
		list(holders, host, R.id.list);
		holders.getView().findViewById(R.id.image_button).performClick();
		NewHolderActivity n = Robolectric.buildActivity(NewHolderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		type(n, R.id.customer_name, "Acme Corp");
		n.findViewById(R.id.btn_save).performClick();
		settle();
		String id = onServer(Constants.url_get_customer, "customer", "nombre", "Acme Corp").getString("id_cliente");
		// The stakeholder list shows the new row without any broadcast from the test, unlike the
		// team list.
		assertEquals(1, ((ListView) holders.getView().findViewById(R.id.list)).getAdapter().getCount());

		EditHolderActivity e = open(EditHolderActivity.class, "id_cliente", id, "item_status", "Sync");
		type(e, R.id.customer_contact, "Wile");
		e.findViewById(R.id.btn_save).performClick();
		settle();
		assertNotNull(onServer(Constants.url_get_customer, "customer", "contacto", "Wile"));
		open(EditHolderActivity.class, "id_cliente", id, "item_status", "Sync").findViewById(R.id.btn_delete).performClick();
		confirm();
		// Deleting online removes the stakeholder from the server.
		assertNull(onServer(Constants.url_get_customer, "customer", "id_cliente", id));
	}

	/**
	 * A stakeholder made offline beside synced stakeholders 1 and 2 (the server's first ids) is listed and
	 * stays through an offline edit of 1 and an offline delete of 2; the sync sends all three.
	 */
	@Test public void stakeholderCreatedOfflineBesideSyncedOnesReachesTheServer() throws Exception {
		// Each stakeholder is created on the server and inserted locally under the same id, 1 and
		// 2, as a synced row.
		for (int id = 1; id <= 2; id++) {
			post(Constants.url_create_customer, "nombre", "Server " + id, "contacto", "C");
			db.insertCustomer(id, "Server " + id, "C", "", "", "0", "", "no");
		}
		// Only the data state is dropped, not the server, so the server keeps rows 1 and 2 for the
		// queued edit and delete to act on.
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_DISCONNECTED);
		NewHolderActivity n = open(NewHolderActivity.class);
		type(n, R.id.customer_name, "Offline Ltd");
		n.findViewById(R.id.btn_save).performClick();
		settle();
		EditHolderActivity e = open(EditHolderActivity.class, "id_cliente", "1", "item_status", "Sync");
		type(e, R.id.customer_contact, "Wile");
		e.findViewById(R.id.btn_save).performClick();
		settle();
		open(EditHolderActivity.class, "id_cliente", "2", "item_status", "Sync").findViewById(R.id.btn_delete).performClick();
		confirm();
		// Two rows are listed: the one made offline and stakeholder 1, since stakeholder 2 was
		// deleted.
		assertEquals(2, list(new ViewHoldersActivity(), Robolectric.buildActivity(FragmentActivity.class).setup().get(), R.id.list)
				.getAdapter().getCount());
		// Reconnecting this way, with no call to online(), keeps the same server and its rows.
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		sync();
		// The offline edit, the offline create and the offline delete all reach the server.
		assertEquals("Wile", onServer(Constants.url_get_customer, "customer", "nombre", "Server 1").getString("contacto"));
		assertNotNull(onServer(Constants.url_get_customer, "customer", "nombre", "Offline Ltd"));
		assertNull(onServer(Constants.url_get_customer, "customer", "nombre", "Server 2"));
	}

	/**
	 * Server out of reach: synced "Initech LLC" edited twice (the second time from its "Offline" row), "Umbrella Co"
	 * edited and then deleted, "Globex Ltd" deleted. The sync sends Initech's last edit once and both deletes.
	 */
	@Test public void syncedStakeholdersEditedTwiceOrDeletedOfflineReachTheServerOnce() throws Exception {
		String[] names = { "Initech LLC", "Umbrella Co", "Globex Ltd" };
		for (int id = 1; id <= 3; id++) db.insertCustomer(id, names[id - 1], "C", "", "", "0", "", "no");
		offline();
		save(holder("Initech LLC"), R.id.customer_contact, "Wile", R.id.btn_save);
		// The second edit opens the stakeholder again from the list, now showing its offline row.
		save(holder("Initech LLC"), R.id.customer_contact, "Road", R.id.btn_save);
		save(holder("Umbrella Co"), R.id.customer_contact, "Alice", R.id.btn_save);
		delete(holder("Umbrella Co"), R.id.btn_delete);
		delete(holder("Globex Ltd"), R.id.btn_delete);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Both deleted stakeholders are gone from the list.
		assertEquals("[Initech LLC]", shown(list(new ViewHoldersActivity(), host, R.id.list), R.id.stakeholder_name).toString());

		online();
		for (String name : names) post(Constants.url_create_customer, "nombre", name, "contacto", "C");
		sync();
		// Only the twice-edited stakeholder remains on the server, and the contact check below
		// shows that its last edit won.
		assertEquals("[Initech LLC]", onServer(Constants.url_get_customer, "customer", "nombre"));
		assertEquals("Road", onServer(Constants.url_get_customer, "customer", "nombre", "Initech LLC").getString("contacto"));
	}
}
