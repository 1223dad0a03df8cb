package com.ralrovia.pma.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.Locale;

/**
 * Colour of the letter badge of a list item: the same first letter always gets the same colour.
 */
public class ItemColor {

	private static final int[] COLORS = { 0xFF1ABC9C, 0xFF2ECC71, 0xFF3498DB,
			0xFF9B59B6, 0xFF34495E, 0xFFF1C40F, 0xFFE67E22, 0xFFE74C3C,
			0xFF16A085, 0xFF27AE60, 0xFF2980B9, 0xFF8E44AD, 0xFFD35400 };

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
	 * Text colour for the letter, the same colour as its background badge.
	 */
	public static int getColorText(Activity activity, String letter) {
		return colorOf(letter);
	}
}
