/*
 * A four-digit PIN screen for secure notes that runs in one of two modes, chosen by the
 * "lock_editor" intent extra. In unlock mode ("no") it checks the typed PIN against a stored hash
 * and opens ViewNotesActivity. In editor mode (any other value) it lets the user set or clear the
 * PIN. The digit buttons append to whichever EditText is active and count presses in pass_counter;
 * the fourth press calls ShowNotesAction, which acts only in unlock mode. The PIN hash and the
 * "secure_note_protected" flag live in the "workBox" preferences, and in editor mode an existing
 * PIN must be re-entered in showPassDialog before Save appears.
 */
package com.ralrovia.pma.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.box.BoxSDKApplication;
import com.ralrovia.pma.notes.ViewNotesActivity;
import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.getPwdHash;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class LockActivity extends Activity 
{

	private SharedPreferences pref;
	private RelativeLayout button_0;
	private RelativeLayout button_1;
	private RelativeLayout button_2;
	private RelativeLayout button_3;
	private RelativeLayout button_4;
	private RelativeLayout button_5;
	private RelativeLayout button_6;
	private RelativeLayout button_7;
	private RelativeLayout button_8;
	private RelativeLayout button_9;
	private RelativeLayout button_delete;
	/**
	 * Mode string, replaced by the "lock_editor" extra when present; any value other than "no"
	 * (compared ignoring case) selects editor mode.
	 */
	private String lock_editor = "yes";
	private MCrypt mcrypt;
	private TextView unlock_error;
	Button savePassword;
	EditText firstPassword, lockPassword;
	/**
	 * Set once in onCreate from lock_editor: true sends digits to firstPassword, false sends them
	 * to lockPassword.
	 */
	boolean edit_password = false;
	/**
	 * Number of digits typed so far, kept between 0 and 4 by the digit listeners; delete resets
	 * it, and onResume resets it in unlock mode only.
	 */
	int pass_counter = 0;	
	/**
	 * Scratch copy of the active field's text, taken just before a digit is appended to it.
	 */
	String actual_string = "";
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// requestWindowFeature must run before setContentView, which is why it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		// The same "workBox" preferences are read by validateSavedPassword and written by the Save
		// listener, so both see one PIN hash.
		pref = getApplicationContext().getSharedPreferences("workBox",
				MODE_PRIVATE);
		editor = pref.edit();
		mcrypt = new MCrypt();
		button_0 = (RelativeLayout) findViewById(R.id.lock_0);
		button_1 = (RelativeLayout) findViewById(R.id.lock_1);
		button_2 = (RelativeLayout) findViewById(R.id.lock_2);
		button_3 = (RelativeLayout) findViewById(R.id.lock_3);
		button_4 = (RelativeLayout) findViewById(R.id.lock_4);
		button_5 = (RelativeLayout) findViewById(R.id.lock_5);
		button_6 = (RelativeLayout) findViewById(R.id.lock_6);
		button_7 = (RelativeLayout) findViewById(R.id.lock_7);
		button_8 = (RelativeLayout) findViewById(R.id.lock_8);
		button_9 = (RelativeLayout) findViewById(R.id.lock_9);
		button_delete = (RelativeLayout) findViewById(R.id.delete);
		lockPassword = (EditText) findViewById(R.id.enterNewPassword);
		firstPassword = (EditText) findViewById(R.id.enterPassword);
		unlock_error = (TextView) findViewById(R.id.textView1);
		savePassword = (Button) findViewById(R.id.savePassword);
		// Read the lock mode passed by the caller
		if (getIntent() != null) 
		{
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey("lock_editor"))
				lock_editor = extras.getString("lock_editor");
		}
		TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		// Unlock mode shows only lockPassword; editor mode shows firstPassword plus the title bar
		// and leaves Save visible unless a PIN already exists.
		if (lock_editor.equalsIgnoreCase("no")) 
		{
			firstPassword.setVisibility(View.GONE);
			savePassword.setVisibility(View.GONE);
			lockPassword.setVisibility(View.VISIBLE);
			edit_password = false;
			actionBarTitle.setVisibility(View.GONE);
		} else {
			lockPassword.setVisibility(View.GONE);			
			firstPassword.setVisibility(View.VISIBLE);
			edit_password = true;
			actionBarTitle.setVisibility(View.VISIBLE);
		}
		// Lock Password set to default blank
		lockPassword.setText("");
		// If Lock Editor is true and Password is pre-configured then Display
		// Popup Password Check
		if (pref.getBoolean("secure_note_protected",
				false) && edit_password)
		{
			// Save stays hidden until the dialog confirms the current PIN; showPassDialog's OK
			// handler shows it again on a match.
			savePassword.setVisibility(View.GONE);
			showPassDialog();
		}
		savePassword.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Only two lengths are acted on: exactly four digits stores a new hash and sets
				// the flag, and empty clears both; for example "12" does nothing and the screen
				// stays open.
				String firstPasswordString = firstPassword.getText().toString();

				if (firstPasswordString.length() == 4)
				{
					String newPassword = firstPassword.getText().toString();
					String pass = "";
					try {
						// If hashing throws, the exception is only printed and pass keeps its
						// initial value before being stored.
						pass = getPwdHash.computeHash(newPassword);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					editor.putString("secure_note_pass",
							pass);
					editor.putBoolean("secure_note_protected", true);
					// commit writes synchronously, so the new values are saved before finish
					// closes the screen.
					editor.commit();
					Toast.makeText(LockActivity.this,getResources().getString(R.string.add_password_note),
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (firstPasswordString.length() == 0){
					editor.putString("secure_note_pass","");
					editor.putBoolean("secure_note_protected", false);
					editor.commit();
					Toast.makeText(LockActivity.this,getResources().getString(R.string.new_password_note),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}

		});

		/* Concept - Listener for Delete button */
		button_delete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Delete clears the whole entry rather than one digit, and resetting pass_counter
				// lets four fresh digits be typed.
				if (edit_password) 
				{
					firstPassword.setText("");
					
				} else {
					lockPassword.setText("");
				}
				actual_string ="";
				pass_counter = 0;
			}
		});

		/* Concept - Listener for button 0 */

		button_0.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Presses beyond the fourth are ignored until delete; for example after 1, 2, 3, 4
				// the counter is 4 and a fifth press adds nothing.
				if(pass_counter < 4)
				{
					if (edit_password) 
					{
						actual_string = firstPassword.getText().toString();
						firstPassword.setText(actual_string + "0");
					} else 
					{
						actual_string = lockPassword.getText().toString();
						lockPassword.setText(actual_string + "0");
					}

					pass_counter++;
					// The fourth digit triggers the check at once with no confirm button; in
					// editor mode ShowNotesAction does nothing, so the user must press Save.
					if(pass_counter == 4)
					{
						ShowNotesAction(LockActivity.this);
					}
				}
			}
		});

		/* Concept - Listener for button 1-9 */

		button_1.setOnClickListener(new OnClickListener() 
		{
			// Same flow as button 0, appending "1"; buttons 2 to 9 below repeat it with their own
			// digit.
			@Override
			public void onClick(View v) 
			{
				if(pass_counter < 4)
				{
					if (edit_password)
					{
						actual_string = firstPassword.getText().toString();
						firstPassword.setText(actual_string + "1");
					} else 
					{
						actual_string = lockPassword.getText().toString();
						lockPassword.setText(actual_string + "1");
					}

					pass_counter++;
					if(pass_counter == 4)
					{
						ShowNotesAction(LockActivity.this);
					}

				}

			}
		});

		button_2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(pass_counter < 4)
				{
					if (edit_password) 
					{

						actual_string = firstPassword.getText().toString();
						firstPassword.setText(actual_string + "2");
					} 
					else 
					{
						actual_string = lockPassword.getText().toString();
						lockPassword.setText(actual_string + "2");
					}

					pass_counter++;

					if(pass_counter == 4)
					{
						ShowNotesAction(LockActivity.this);
					}
				}
			}
		});

		button_3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(pass_counter < 4)
				{
					if (edit_password) 
					{

						actual_string = firstPassword.getText().toString();
						firstPassword.setText(actual_string + "3");
					} else 
					{
						actual_string = lockPassword.getText().toString();
						lockPassword.setText(actual_string + "3");
					}
					pass_counter++;
					if(pass_counter == 4)
					{
						ShowNotesAction(LockActivity.this);
					}
				}
			}
		});

		button_4.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(pass_counter < 4)
				{
					if (edit_password)
					{
						actual_string = firstPassword.getText().toString();
						firstPassword.setText(actual_string + "4");
					} 
					else
					{
						actual_string = lockPassword.getText().toString();
						lockPassword.setText(actual_string + "4");
					}
					pass_counter++;
					if(pass_counter == 4)
					{
						ShowNotesAction(LockActivity.this);
					}
				}
			}
		});

		button_5.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(pass_counter < 4)
				{
					if (edit_password)
					{

						actual_string = firstPassword.getText().toString();
						firstPassword.setText(actual_string + "5");
					} else 
					{
						actual_string = lockPassword.getText().toString();
						lockPassword.setText(actual_string + "5");
					}

					pass_counter++;
					if(pass_counter == 4)
					{
						ShowNotesAction(LockActivity.this);
					}
				}
			}
		});

		button_6.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(pass_counter < 4)
				{
					if (edit_password)
					{

						actual_string =  firstPassword.getText().toString();
						firstPassword.setText(actual_string + "6");
					} else
					{
						actual_string = lockPassword.getText().toString();
						lockPassword.setText(actual_string + "6");
					}

					pass_counter++;
					if(pass_counter == 4)
					{
						ShowNotesAction(LockActivity.this);
					}
				}
			}
		});

		button_7.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(pass_counter < 4)
				{
					if (edit_password)

					{
						actual_string =firstPassword.getText().toString();
						firstPassword.setText(actual_string + "7");
					} else 
					{
						actual_string =lockPassword.getText().toString();
						lockPassword.setText(actual_string + "7");
					}
					pass_counter++;
					if(pass_counter == 4)
					{
						ShowNotesAction(LockActivity.this);
					}
				}
			}
		});

		button_8.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(pass_counter < 4)
				{
					if (edit_password)
					{
						actual_string =firstPassword.getText().toString();
						firstPassword.setText(actual_string + "8");
					} else 
					{
						actual_string =lockPassword.getText().toString();
						lockPassword.setText(actual_string + "8");
					}
					pass_counter++;
					if(pass_counter == 4)
					{
						ShowNotesAction(LockActivity.this);
					}
				}

			}
		});

		button_9.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(pass_counter < 4)
				{
					if (edit_password)
					{
						actual_string =firstPassword.getText().toString();
						firstPassword.setText(actual_string + "9");
					} else
					{
						actual_string =lockPassword.getText().toString();
						lockPassword.setText(actual_string + "9");
					}
					pass_counter++;
					if(pass_counter == 4)
					{
						ShowNotesAction(LockActivity.this);
					}
				}
			}
		});
	}

	public BoxSDKApplication getApp() 
	{
		// The cast requires the app's Application class to be BoxSDKApplication, otherwise a
		// ClassCastException is thrown here.
		return ((BoxSDKApplication) getApplication());
	}

	/*
	 * Concept - ShowNotesAction function performs on button click event called
	 * from 0 to 9 Listeners This function is used to validate User entered
	 * password and navigates to ViewNotesActivity screen if password matches
	 * those stored in SharedPreferences
	 */
	final void ShowNotesAction(Context ctxt) {
		// Reached after every fourth digit but only acts in unlock mode, validating the text of
		// lockPassword.
		if (lock_editor.equalsIgnoreCase("no"))
		{
			if (validateSavedPassword(lockPassword.getText().toString())) 
			{
				unlock_error.setText(getString(R.string.unlock_success));
				unlock_error.setTextColor(getResources().getColor(
						R.color.green));
				// The app timer is started before the notes screen opens, and finish runs before
				// startActivity so this screen is dropped from the back stack.
				getApp().startTimer();
				Intent intent = new Intent(ctxt, ViewNotesActivity.class);
				finish();
				startActivity(intent);
			} 
			else 
			{
				unlock_error.setText(getString(R.string.unlock_fail));
				unlock_error.setTextColor(getResources().getColor(R.color.red));
			}
		}
	}

	/*
	 * Concept - Shows a dialog asking for the saved password before it can be
	 * changed. Cancelling the dialog closes this screen.
	 */
	public void showPassDialog() 
	{
		final Dialog dialog = new Dialog(this,R.style.Theme_Transparent);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.sample_stroke);
		dialog.setContentView(R.layout.verify_password_dialog);
		dialog.setTitle(getResources().getString(
				R.string.unlock_secure_notes_dialog));
		// Not cancelable, so Back or an outside touch cannot dismiss it; only a correct PIN on OK
		// or the Cancel button closes it.
		dialog.setCancelable(false);
		final EditText text = (EditText) dialog.findViewById(R.id.password);
		text.setHint("");
		// Restricts the soft keyboard to digits, matching the numeric PIN.
		text.setInputType(InputType.TYPE_CLASS_NUMBER);
		TextView okBtn = (TextView) dialog.findViewById(R.id.OK);
		TextView cancelBtn = (TextView) dialog.findViewById(R.id.Cancel);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String arg0 = text.getText().toString();
				// On a match Save is shown, the screen is retitled for changing the password and
				// the dialog closes; on a mismatch an error is set on the field and the dialog
				// stays open for another try.
				if (validateSavedPassword(arg0)) {
					savePassword.setVisibility(View.VISIBLE);
					TextView lockTitle = (TextView) findViewById(R.id.lock_title);
					lockTitle.setText(getString(R.string.change_password));
					dialog.dismiss();
				} else {
					savePassword.setVisibility(View.GONE);
					text.setError(getResources().getString(
							R.string.unlock_fail));
				}
			}

		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				savePassword.setVisibility(View.GONE);
				dialog.dismiss();
				// Cancelling also closes this activity, so the stored PIN stays unchanged.
				finish();
			}

		});
		dialog.show();
		// Width comes from a dimension resource and height wraps the content, applied to the
		// dialog window after it is shown.
		dialog.getWindow().setLayout(
				getResources().getDimensionPixelOffset(
						R.dimen.password_dialog_width),
				LayoutParams.WRAP_CONTENT);
	}

	/*
	 * Concept -This function validates Password stored in Shared Preference
	 * with text entered by User. Returns boolean value depending upon result
	 * Result is True is password is matched False if Password un-matched or
	 * empty
	 */
	final boolean validateSavedPassword(String pass) {
		// Falls back to "" when no PIN has been saved; the typed text is hashed with the same
		// computeHash used by Save, and the two hash strings are compared with case-sensitive
		// equals.
		String pwd = pref.getString(
				"secure_note_pass", "");
		String newPassword = "";
		try {
			newPassword = getPwdHash.computeHash(pass);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If hashing throws, newPassword keeps its initial value and that is what gets compared.
		return newPassword.equals(pwd);
	}

	/*
	 * Concept - onResume clears the lock password field.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		lockPassword.setText("");
		// In editor mode only the lock field is cleared; pass_counter is left alone, so the count
		// for firstPassword survives a pause and resume.
		if (!edit_password)
			pass_counter = 0;
	}

	/**
	 * Button Action
	 */
	@Override
	public void onBackPressed() 
	{
		// Tells the caller the lock was abandoned with RESULT_CANCELED before closing.
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	/**
	 * Life Cycle of Activity
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// Analytics tracking start here is paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 * Life Cycle of Activity
	 */
	@Override
	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * OnPause Life Cycle
	 */
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

}
