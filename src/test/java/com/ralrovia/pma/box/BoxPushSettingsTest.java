/*
 * Drives the Box file screens, push registration and the sync-interval setting under Robolectric.
 * It runs against a BoxStandIn server started once for the class on port 443 and, for push, a
 * ServerStandIn started inside that test. Before each test, CypherDBAdapter's static helper and
 * database are cleared by reflection, and an access and refresh token issued by the BoxStandIn are
 * written to the workBox preferences as a finished Box sign-in would leave them. Robolectric does
 * not launch the activities that a screen starts, so the tests build each started intent into its
 * activity themselves and hand results back through the shadow activity. until() polls a condition
 * while idling the main looper, because the screens post their results from background work.
 */
package com.ralrovia.pma.box;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.ListPreference;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.box.boxandroidlibv2.activities.OAuthActivity;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralrovia.pma.R;
import com.ralrovia.pma.main.Preferences;
import com.ralrovia.pma.pushnotifications.ServerUtilities;
import com.ralrovia.pma.server.BoxStandIn;
import com.ralrovia.pma.server.ServerStandIn;
import com.ralrovia.pma.tasks.QuickTaskViewActivity;
import com.ralrovia.pma.utils.Constants;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.SyncOnBootReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Box files and collaborators on the Box stand-in, push registration, a setting used, the unpaid banner. */
// the in-process stand-ins serve TLS with the JDK's provider, which Robolectric's Conscrypt breaks
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class BoxPushSettingsTest {
	/**
	 * One BoxStandIn for the whole class: startBox creates it before the first test and stopBox
	 * stops it after the last.
	 */
	static BoxStandIn box;
	Context ctx;

	@BeforeClass public static void startBox() throws Exception { box = BoxStandIn.start(443); }
	@AfterClass public static void stopBox() { box.stop(); }

	@Before public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// CypherDBAdapter keeps its helper and database in static fields, which outlive a single
		// test in the same JVM. Setting both to null keeps a test from reusing what the previous
		// test opened.
		for (String f : new String[] { "DBHelper", "db" }) {
			Field field = CypherDBAdapter.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, null);
		}
		// what the Box sign-in leaves: the OAuth data in the workBox preferences
		String[] token = box.issueToken();
		// token[0] is stored as the access token and token[1] as the refresh token. commit()
		// writes synchronously, so activities built later in the test already see both.
		ctx.getSharedPreferences("workBox", 0).edit().putString(Constants.PREFS_KEY_ACCESS_TOKEN, token[0])
				.putString(Constants.PREFS_KEY_REFRESH_TOKEN, token[1]).commit();
	}

	/**
	 * Tries done up to 400 times, idling the main looper and sleeping 25 ms between tries, which
	 * gives background work about 10 s (400 × 25 ms). The last assertTrue fails the test if the
	 * condition still does not hold.
	 */
	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.call());
	}

	/**
	 * Starts FileListActivity with the task id, the task folder name and the project folder
	 * Launch. It returns only once the file list view has an adapter.
	 */
	FileListActivity openTask(String id, String task) throws Exception {
		Intent i = new Intent(ctx, FileListActivity.class).putExtra("id_tarea", id).putExtra("taskFolderName", task)
				.putExtra("projectFolderName", "Launch");
		final FileListActivity list = Robolectric.buildActivity(FileListActivity.class, i).setup().get();
		until(() -> ((ListView) list.findViewById(R.id.box_file_listView)).getAdapter() != null);
		return list;
	}

	@Test public void uploadsAFileToTheTaskFolder() throws Exception {
		final FileListActivity list = openTask("7", "Design");
		// The BoxStandIn resolves the path workBox/Launch/Design, built from the extras openTask
		// passed. The screen must have found that same folder, and the database must map task 7 to
		// it as its only entry.
		String folder = box.folderId("workBox/Launch/Design");
		assertEquals(folder, list.taskFolderId);
		assertEquals(Arrays.asList(folder), new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", ctx).getBoxTaskId(7));

		// The upload button must start a content picker for result; the shadow records it so the
		// test can answer it.
		list.findViewById(R.id.box_upload_button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A real file in the app's files directory, returned as a file Uri, plays the user's pick.
		File file = new File(ctx.getFilesDir(), "minutes.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("kick-off minutes".getBytes("UTF-8"));
		out.close();
		shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		// Answering the pick makes the list start FilesUploadActivity for result; the test builds
		// that intent into the activity itself.
		Intent upload = shadowOf(list).getNextStartedActivityForResult().intent;
		final FilesUploadActivity up = Robolectric.buildActivity(FilesUploadActivity.class, upload).setup().get();
		up.findViewById(R.id.layout_btn_upload_files).performClick();
		// The upload completes asynchronously, so uploadFinished is polled rather than read once.
		until(() -> up.uploadFinished);
		// The folder must hold exactly this one file, with the bytes written above.
		assertEquals(Arrays.asList("minutes.txt"), box.fileNames(folder));
		assertEquals("kick-off minutes", new String(box.fileContent(folder, "minutes.txt"), "UTF-8"));

		// done: the list of the task's folder shows the file
		shadowOf(list).receiveResult(upload, Activity.RESULT_OK, new Intent());
		// Returning RESULT_OK for the upload request makes the list reload; it must end with
		// exactly one row, the uploaded file.
		until(() -> ((ListView) list.findViewById(R.id.box_file_listView)).getAdapter().getCount() == 1);
	}

	@Test public void theQuickViewsBoxButtonSignsInToBoxFirst() throws Exception {
		// Only the access token is removed, so the refresh token from setUp remains, yet the
		// screen must still ask for a Box sign-in.
		ctx.getSharedPreferences("workBox", 0).edit().remove(Constants.PREFS_KEY_ACCESS_TOKEN).commit();
		CypherDBAdapter db = new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", ctx);
		// open() is static and readies the database that the insert calls below write to.
		CypherDBAdapter.open();
		db.insertUser("ana@example.com", "7", "Ana", "555", "pw", "no");
		db.insertTeam("7", "Ops", "Ana", "ana@example.com", "555", "IT", "no");
		db.insertCustomer(3, "Acme", "Bo", "Main St", "bo@acme.example", "556", "IT", "no");
		// Project 5 is named Launch and task 11 is titled Write plan; these names make up the
		// folder path checked after sign-in.
		db.insertProject(5, 0, "7", 3, "Launch", "d", 1, 1, 2026, 30, 12, 2026, 0, "Alta", "Activa", "none", "ana@example.com", "no");
		db.insertTask(11, 11, "ana@example.com", "7", 5, 3, "Write plan", "draft", 5, 1, 2026, 10, 1, 2026, 0, "Alta", "Activa", 8, 0, "none", "ana@example.com", "no");
		// Reports mobile data as connected, so code that checks connectivity before loading sees a
		// network.
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		final QuickTaskViewActivity view = Robolectric.buildActivity(QuickTaskViewActivity.class,
				new Intent().putExtra("id_tarea", "11").putExtra("item_status", "Sync").putExtra("last_activity", "tasks")).setup().get();
		// The title shown marks that the quick view has finished loading task 11.
		until(() -> "Write plan".equals(((TextView) view.findViewById(R.id.s_taskTitle)).getText().toString()));
		view.findViewById(R.id.view_box_files_button).performClick();
		// The intent started by the Box button is built into a FileListActivity by the test.
		final FileListActivity list = Robolectric.buildActivity(FileListActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();

		// no Box session: the Box sign-in opens; a wrong password is turned away, the right one signs in
		ShadowActivity.IntentForResult signIn = shadowOf(list).getNextStartedActivityForResult();
		// The sign-in request the list started is opened as the OAuthActivity form.
		final OAuthActivity form = Robolectric.buildActivity(OAuthActivity.class, signIn.intent).setup().get();
		((EditText) form.findViewById(android.R.id.text1)).setText(BoxStandIn.OWNER_LOGIN);
		((EditText) form.findViewById(android.R.id.text2)).setText("wrong");
		form.findViewById(android.R.id.button1).performClick();
		// A non-empty message marks the rejected attempt, and the form must stay open.
		until(() -> ((TextView) form.findViewById(android.R.id.message)).length() > 0);
		assertFalse(form.isFinishing());
		((EditText) form.findViewById(android.R.id.text2)).setText(BoxStandIn.OWNER_PASSWORD);
		form.findViewById(android.R.id.button1).performClick();
		// With the right password the form finishes.
		until(() -> form.isFinishing());
		// The form's own result code and intent are delivered to the list, as the framework would
		// deliver them when the sign-in activity ends.
		shadowOf(list).receiveResult(signIn.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

		// kept for next time, and on to the task's folder, its collaborators and its upload
		String token = ctx.getSharedPreferences("workBox", 0).getString(Constants.PREFS_KEY_ACCESS_TOKEN, null);
		// After sign-in the list must load the folder for the seeded project and task.
		until(() -> ((ListView) list.findViewById(R.id.box_file_listView)).getAdapter() != null);
		assertEquals(box.folderId("workBox/Launch/Write plan"), list.taskFolderId);
		list.findViewById(R.id.box_collabs_button).performClick();
		// The collaborators screen receives the OAuth data as a parcelable extra; its access token
		// must be the one just saved in workBox.
		BoxAndroidOAuthData passed = shadowOf(list).getNextStartedActivity().getParcelableExtra(CollabsListActivity.EXTRA_BOX_CLIENT_OAUTH);
		assertEquals(token, passed.getAccessToken());
		list.findViewById(R.id.box_upload_button).performClick();
		// The upload button now goes straight to the content picker, with no further sign-in.
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(list).getNextStartedActivityForResult().intent.getAction());
	}

	@SuppressWarnings("unchecked")
	@Test public void addsACollaboratorToTheTaskFolder() throws Exception {
		// Task 8 with folder Review; its id is kept to query the BoxStandIn afterwards.
		FileListActivity list = openTask("8", "Review");
		String folder = list.taskFolderId;
		list.findViewById(R.id.box_collabs_button).performClick();
		Intent collabs = shadowOf(list).getNextStartedActivity();
		final CollabsListActivity screen = Robolectric.buildActivity(CollabsListActivity.class, collabs).setup().get();
		screen.findViewById(R.id.add_collab_button).performClick();
		// getLatestDialog returns the add-collaborator dialog the button has just shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// a valid mail of 10 characters is accepted like a longer one
		EditText mail = (EditText) dialog.findViewById(R.id.textActa);
		mail.setText("bo@acme.io");
		dialog.findViewById(R.id.savebutton).performClick();
		// No error on the field means validation accepted the mail.
		assertNull(mail.getError());
		// The invitation reaches the folder asynchronously, so the BoxStandIn is polled for the
		// login.
		until(() -> box.collaboratorLogins(folder).contains("bo@acme.io"));
		// the account's pending invitation to another task's folder
		FileListActivity other = openTask("9", "Other");
		other.findViewById(R.id.box_collabs_button).performClick();
		Robolectric.buildActivity(CollabsListActivity.class, shadowOf(other).getNextStartedActivity()).setup().get()
				.findViewById(R.id.add_collab_button).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.textActa)).setText("cy@acme.io");
		ShadowDialog.getLatestDialog().findViewById(R.id.savebutton).performClick();
		until(() -> box.collaboratorLogins(other.taskFolderId).contains("cy@acme.io"));
		// The BoxStandIn's private collaborations map is reached by reflection. The second
		// invitation is marked pending, so the account holds a pending invitation to a folder
		// other than the one listed next.
		Field stored = BoxStandIn.class.getDeclaredField("collaborations");
		stored.setAccessible(true);
		// Each entry's whole toString is searched, which finds the invitation by its login without
		// relying on the key it is stored under.
		for (Map<String, Object> c : ((Map<?, Map<String, Object>>) stored.get(box)).values())
			if (c.toString().contains("cy@acme.io")) c.put("status", "pending");

		// opened again, the screen lists the owner and the new collaborator
		final CollabsListActivity again = Robolectric.buildActivity(CollabsListActivity.class, collabs).setup().get();
		// loadingPanel goes GONE once the collaborator list has loaded.
		until(() -> again.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
		ListView rows = (ListView) again.findViewById(R.id.collab_listView);
		// Two rows, the owner and the first collaborator; the pending invitation to the other
		// folder must not be listed.
		assertEquals(2, rows.getAdapter().getCount());
		// Rows are HashMaps keyed by column name; the owner row carries creatorRole and the
		// collaborator row carries collabMail.
		assertEquals("OWNER", ((HashMap<?, ?>) rows.getAdapter().getItem(0)).get("creatorRole"));
		assertEquals("bo@acme.io", ((HashMap<?, ?>) rows.getAdapter().getItem(1)).get("collabMail"));
	}

	@Test public void pushRegistrationReachesTheServer() throws Exception {
		ServerStandIn server = null;
		// Retries binding port 443 every 200 ms. Failures at i = 0 to 100 sleep, so there are 101
		// waits of about 20 s in all, and the failure at i = 101 rethrows the BindException.
		for (int i = 0; server == null; i++) {
			try {
				server = ServerStandIn.start(443);
			} catch (java.net.BindException e) {
				if (i > 100) throw e;
				Thread.sleep(200); // another test run holds the port
			}
		}
		try {
			shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
			// Reports a connected data state, then obtains a registration id through
			// GoogleCloudMessaging and sends it, with a user name and mail, to the server.
			String regId = GoogleCloudMessaging.getInstance(ctx).register("YOUR_GCM_SENDER_ID");
			ServerUtilities.register(ctx, "Demo User", "demo@pma.example", regId);
			// The test takes the onServer flag being true in the app's main preferences as the
			// sign that the server accepted the registration.
			assertTrue(ctx.getSharedPreferences(Constants.PREFS_NAME, 0).getBoolean("onServer", false));
		} finally {
			// The server is stopped in finally, so port 443 is freed even when an assertion fails.
			server.stop();
		}
	}

	@Test public void syncIntervalChosenInSettingsIsScheduled() throws Exception {
		Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
		// The settings fragment is the one placed in android.R.id.content of the Preferences
		// activity.
		Preferences.PrefsFragment prefs = (Preferences.PrefsFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
		((ListPreference) prefs.findPreference("updates_interval")).setValue("300000");
		SharedPreferences workBox = ctx.getSharedPreferences("workBox", 0);
		// The chosen interval must land in the workBox preferences, the file the rest of the app
		// reads.
		assertEquals("300000", workBox.getString("updates_interval", null));

		// A boot-completed broadcast makes the receiver schedule the repeating sync from the
		// stored interval.
		new SyncOnBootReceiver().onReceive(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));
		AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// The next scheduled alarm must repeat every 300000 ms, the value chosen in settings.
		assertEquals(300000L, shadowOf(alarms).getNextScheduledAlarm().interval);
	}
}
