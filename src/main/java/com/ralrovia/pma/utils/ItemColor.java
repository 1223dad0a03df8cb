package com.ralrovia.pma.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.Locale;

/**
 * Colour of the letter badge of a list item: the same first letter always gets the same colour.
 */
public class ItemColor {

	// Light enough that the badge's dark letter reads on each (contrast 4.5 or more).
	private static final int[] COLORS = { 0xFF1ABC9C, 0xFF2ECC71, 0xFF52A7E0,
			0xFFB98BCC, 0xFF9AA4AE, 0xFFF1C40F, 0xFFE7842D, 0xFFED796D,
			0xFF39AE97, 0xFF32B268, 0xFF69A6CE, 0xFFBB8FCE, 0xFFE0874C };

	/**
	 * Colour for a letter; letters and digits are spread over the palette, anything else takes
	 * the first colour.
	 */
	private static int colorOf(String letter) {
		if (letter == null || letter.length() == 0)
			return COLORS[0];
		char c = letter.toUpperCase(Locale.US).charAt(0);
		int index = 0;
		if (c >= 'A' && c <= 'Z')
			index = c - 'A';
		else if (c >= '0' && c <= '9')
			index = c - '0';
		return COLORS[index % COLORS.length];
	}

	/**
	 * Rounded background in the letter's colour.
	 */
	public static Drawable getColor(Activity activity, String letter) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(4 * activity.getResources().getDisplayMetrics().density);
		shape.setColor(colorOf(letter));
		return shape;
	}

	/**
	 * Text colour for the letter: its badge colour darkened to two fifths, so that a name in it
	 * reads on a light background such as the chat's bubble.
	 */
	public static int getColorText(Activity activity, String letter) {
		int c = colorOf(letter);
		return Color.rgb(Color.red(c) * 2 / 5, Color.green(c) * 2 / 5, Color.blue(c) * 2 / 5);
	}
}
