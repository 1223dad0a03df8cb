/*
 * Draws a random string of wordLength characters on a gradient bitmap and keeps the string as
 * answer. Each glyph gets its own skew and its own color() call. charClass() turns options into
 * the character class for each position.
 */
package com.ralrovia.pma.captcha;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.Random;

public class TextCaptcha extends Captcha {

	public enum TextOptions {
		UPPERCASE_ONLY, 
		LOWERCASE_ONLY, 
		NUMBERS_ONLY, 
		LETTERS_ONLY, 
		NUMBERS_AND_LETTERS;
	}

	protected TextOptions options;
	/**
	 * Must be positive: image() divides the width by it for the gradient period, and glyph spacing
	 * shrinks as it grows.
	 */
	private int wordLength;

	public TextCaptcha(int width, TextOptions options) {
		
	}

	public TextCaptcha(int width,
			int height,
			int wordLength,
			TextOptions options) {
		setHeight(height);
		setWidth(width);
		this.options = options;
		usedColors = new ArrayList<Integer>();
		this.wordLength = wordLength;
		this.image = image();
	}

	@SuppressWarnings("deprecation")
	protected Bitmap image() {
		LinearGradient grad = new LinearGradient(0, 0, getWidth() / wordLength,
				getHeight() / 2, color(), color(), Shader.TileMode.MIRROR);
		Paint pnt = new Paint();
		pnt.setDither(true);
		pnt.setShader(grad);
		Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas can = new Canvas(image);
		can.drawRect(0, 0, getWidth(), getHeight(), pnt);

		pnt = new Paint();
		pnt.setDither(true);

		pnt.setTextSize(30);

		Random rand = new Random(System.currentTimeMillis());
		CharArrayWriter wrt = new CharArrayWriter();

		// Rebuilt from empty so answer holds exactly the characters drawn below.
		answer = "";
		for (int i = 0; i < wordLength; i++) {
			char y;
			// Each character picks one of the classes that options allows: 'A'-'Z', 'a'-'z' or
			// '1'-'9'. Zero never appears.
			switch (charClass(rand)) {
			case 0:
				y = (char) (rand.nextInt(26) + 65);
				break;
			case 1:
				y = (char) (rand.nextInt(26) + 97);
				break;
			case 2:
				y = (char) (rand.nextInt(9) + 49);
				break;
			default:
				y = ' ';
				break;
			}
			wrt.append(y);
			answer += y;
		}
		char[] startNums = wrt.toCharArray();

		for (int i = 0; i < startNums.length; i++) {
			// The step is 20 - 2*wordLength plus a remainder below 45 - 1.2*wordLength, truncated
			// to int by +=: for five characters that is 10 plus 0-38, so 10-48 pixels. y is a
			// baseline 20-39 pixels down.
			x += (20 - wordLength * 2 + Math.abs(rand.nextInt())
					% (45 - 1.2 * wordLength));
			y = 20 + Math.abs(rand.nextInt()) % 20;
			can = new Canvas(image);
			pnt.setTextSkewX((rand.nextFloat() - rand.nextFloat()));
			pnt.setColor(color());
			can.drawText(startNums, i, 1, x, y, pnt);
			pnt.setTextSkewX(0);
		}
		return image;
	}

	/**
	 * Returns 0 for uppercase, 1 for lowercase and 2 for digits; LETTERS_ONLY picks 0 or 1, and
	 * NUMBERS_AND_LETTERS or a null options picks any of the three.
	 */
	private int charClass(Random rand) {
		if (options == TextOptions.UPPERCASE_ONLY) return 0;
		if (options == TextOptions.LOWERCASE_ONLY) return 1;
		if (options == TextOptions.NUMBERS_ONLY) return 2;
		if (options == TextOptions.LETTERS_ONLY) return rand.nextInt(2);
		return rand.nextInt(3);
	}
}
