/*
 * Builds LoginActivity through Robolectric's full lifecycle with no server or data, then checks
 * that the mail and password fields are EditText views and that the mail field is shown.
 */
package com.ralrovia.pma.main;

import android.widget.EditText;

import com.ralrovia.pma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {
	@Test
	public void loginScreenShowsMailAndPassword() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.loginEmail) instanceof EditText);
		assertTrue(activity.findViewById(R.id.loginPassword) instanceof EditText);
		assertTrue(activity.findViewById(R.id.loginEmail).isShown());
	}
}
