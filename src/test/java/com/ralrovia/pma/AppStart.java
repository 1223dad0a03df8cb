/*
 * Runs the login screen inside a Robolectric test. Local server classes are started on port 443,
 * mobile data is set to connected, and each visible view is printed with its text, hint and error.
 * Given a user, it fills the form, clicks login, waits for the next activity and builds it from
 * the intent that was started. The servers are stopped in finally, so they stop even when a step
 * throws.
 */
package com.ralrovia.pma;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrovia.pma.main.LoginActivity;
import com.ralrovia.pma.server.BoxStandIn;
import com.ralrovia.pma.server.GoogleTasksStandIn;
import com.ralrovia.pma.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the server stand-ins, launches LoginActivity under
 * Robolectric and prints what the screen shows. With -Dpma.user and -Dpma.password it logs in
 * and prints the next screen.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		ServerStandIn server = ServerStandIn.start(443);
		GoogleTasksStandIn google = GoogleTasksStandIn.start(443);
		BoxStandIn box = BoxStandIn.start(443);
		try {
			android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
			shadowOf((android.telephony.TelephonyManager) ctx.getSystemService(android.content.Context.TELEPHONY_SERVICE))
					.setDataState(android.telephony.TelephonyManager.DATA_CONNECTED);
			ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
			Activity shown = login.get();
			print(shown);
			String user = System.getProperty("pma.user");
			if (user != null) {
				((TextView) shown.findViewById(R.id.loginEmail)).setText(user);
				((TextView) shown.findViewById(R.id.loginPassword)).setText(System.getProperty("pma.password", ""));
				shown.findViewById(R.id.btnLogin).performClick();
				android.content.Intent next = null;
				// Polls up to 100 times, 100 ms apart (about 10 s), idling the main looper so
				// posted results run, until the login screen starts another activity.
				for (int i = 0; i < 100 && next == null; i++) {
					shadowOf(android.os.Looper.getMainLooper()).idle();
					next = shadowOf(shown).getNextStartedActivity();
					if (next == null) Thread.sleep(100);
				}
				print(shown);
				if (next != null) {
					// The next screen is built from the class name and the started intent, so it
					// gets the extras that login put in.
					Activity second = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup().get();
					// About 3 s of looper idling lets that screen's background work post its
					// results before printing.
					for (int i = 0; i < 30; i++) {
						shadowOf(android.os.Looper.getMainLooper()).idle();
						Thread.sleep(100);
					}
					print(second);
				}
			}
		} finally {
			box.stop();
			google.stop();
			server.stop();
		}
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView(), "");
		// Only the latest toast is shown, if any appeared.
		String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		if (toast != null) System.out.println("toast: " + toast);
	}

	static void print(View v, String indent) {
		// A view that is not visible is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		// Only ids in the app's resource range (top byte 0x7f) are turned into names; other ids
		// print as blank.
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field shows its hint in brackets, and any error is shown after "!".
			System.out.println(indent + v.getClass().getSimpleName() + " " + id + ": " + t.getText()
					+ (t.getText().length() == 0 && t.getHint() != null ? "[" + t.getHint() + "]" : "")
					+ (t.getError() != null ? " !" + t.getError() : ""));
		} else if (!id.isEmpty()) {
			// Views without text are printed only when they have a named id, but their children
			// are still walked.
			System.out.println(indent + v.getClass().getSimpleName() + " " + id);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + " ");
	}
}
