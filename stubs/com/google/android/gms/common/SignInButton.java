// Stand-in for Google Play services (play-services-base) SignInButton: a plain Button labelled for
// Google sign-in; size picks the label, colour scheme the light or dark look. Inflatable from layouts.
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public final class SignInButton extends Button {

	public static final int SIZE_STANDARD = 0;
	public static final int SIZE_WIDE = 1;
	public static final int COLOR_DARK = 0;
	public static final int COLOR_LIGHT = 1;

	public SignInButton(Context context) {
		this(context, null);
	}

	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSize(SIZE_STANDARD);
		setColorScheme(COLOR_DARK);
	}

	public void setSize(int size) {
		setText(size == SIZE_WIDE ? "Sign in with Google" : "Sign in");
	}

	public void setColorScheme(int colorScheme) {
		if (colorScheme == COLOR_LIGHT) {
			setBackgroundColor(Color.WHITE);
			setTextColor(Color.DKGRAY);
		} else {
			setBackgroundColor(Color.rgb(0xDD, 0x4B, 0x39));
			setTextColor(Color.WHITE);
		}
	}
}
