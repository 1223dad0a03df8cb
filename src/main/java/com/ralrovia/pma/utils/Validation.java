/*
 * Each check trims the field and treats empty text as valid unless required. Otherwise the whole
 * text must match one email pattern.
 */
package com.ralrovia.pma.utils;

import android.widget.EditText;

import com.ralrovia.pma.R;

import java.util.regex.Pattern;

/**
 * Checks of form fields. isEmailAddress marks a wrong field with an error text,
 * isEmailAddressNoError only answers.
 */
public class Validation {

	private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	public static boolean isEmailAddress(EditText editText, boolean required) {
		return isValid(editText, EMAIL_REGEX, required, true);
	}

	public static boolean isEmailAddressNoError(EditText editText, boolean required) {
		return isValid(editText, EMAIL_REGEX, required, false);
	}

	private static boolean isValid(EditText editText, String regex, boolean required, boolean showError) {
		String text = editText.getText().toString().trim();
		// The old error is cleared first, so a field that is now valid loses its mark.
		if (showError)
			editText.setError(null);
		// Blank text (whitespace only, after trim) passes only when not required, and never gets
		// an error text, even when required.
		if (text.length() == 0)
			return !required;
		if (!Pattern.matches(regex, text)) {
			if (showError)
				editText.setError(editText.getContext().getString(R.string.email_error_toast));
			return false;
		}
		return true;
	}
}
