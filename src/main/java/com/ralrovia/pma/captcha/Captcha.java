/*
 * Base for image challenges whose subclasses draw a bitmap in image() and set answer while
 * drawing; color() reads the static usedColors list, so that list must exist before image() runs,
 * and callers then read getImage() and check input with checkAnswer().
 */
package com.ralrovia.pma.captcha;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;
import java.util.Random;

public abstract class Captcha {

	protected static List<Integer> usedColors;
	public int height;
	public int width;
	public Bitmap image;
	public String answer = "";
	protected int x = 0;
	protected int y = 0;

	protected abstract Bitmap image();

	/**
	 * Draws indexes 0-8 until one is missing from usedColors, records it and maps it to a fixed
	 * color, so calls between two resets of the list never return the same color.
	 */
	public static int color() {
		int color =Color.WHITE;
		Random rm = new Random();
		while (true) {
			int value = rm.nextInt(9);
			if (!usedColors.contains(value)) {
				usedColors.add(value);
				switch (value) {
				case 0:
					color = Color.BLACK;
					break;
				case 1:
					color = Color.BLUE;
					break;
				case 2:
					color = Color.CYAN;
					break;
				case 3:
					color = Color.LTGRAY;
					break;
				case 4:
					color = Color.GRAY;
					break;
				case 5:
					color = Color.GREEN;
					break;
				case 6:
					color = Color.MAGENTA;
					break;
				case 7:
					color = Color.RED;
					break;
				case 8:
					color = Color.YELLOW;
					break;
				}
				break;
			}
		}
		return color;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Widths outside 1-9999 fall back to 300; setHeight applies the same bounds with 100.
	 */
	public void setWidth(int width) {
		if (width > 0 && width < 10000)
			this.width = width;
		else
			this.width = 300;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		if (height > 0 && height < 10000)
			this.height = height;
		else
			this.height = 100;
	}

	public Bitmap getImage() {
		return image;
	}

	public boolean checkAnswer(String a) {
		if (a.equals(answer))
			return true;
		else
			return false;
	}

}
