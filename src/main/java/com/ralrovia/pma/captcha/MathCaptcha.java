/*
 * Draws a one-digit arithmetic challenge on a gradient bitmap and keeps its result as answer. The
 * constructor sets the size and creates a fresh usedColors list before calling image(), whose four
 * color() calls give two background and two text-gradient colors that all differ. PLUS_MINUS asks
 * a sum or difference; PLUS_MINUS_MULTIPLY can also ask a product.
 */
package com.ralrovia.pma.captcha;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.Random;

public class MathCaptcha extends Captcha {

	public enum MathOptions {
		PLUS_MINUS, PLUS_MINUS_MULTIPLY;
	}

	protected MathOptions options;

	public MathCaptcha(int width,
			int height,
			MathOptions options) {
		this.height = height;
		setWidth(width);
		this.options = options;
		usedColors = new ArrayList<Integer>();
		this.image = image();
	}

	@SuppressWarnings("deprecation")
	protected Bitmap image() {
		LinearGradient grad = new LinearGradient(0, 0, getWidth() / 2,
				height / 2, color(), color(), Shader.TileMode.MIRROR);
		Paint pnt = new Paint();
		pnt.setDither(true);
		pnt.setShader(grad);
		Bitmap image = Bitmap.createBitmap(getWidth(), height,
				Bitmap.Config.ARGB_8888);
		Canvas can = new Canvas(image);
		can.drawRect(0, 0, getWidth(), height, pnt);
		grad = new LinearGradient(0, 0, getWidth() / 2, height / 2, color(),
				color(), Shader.TileMode.CLAMP);
		pnt = new Paint();
		pnt.setDither(true);
		pnt.setShader(grad);
		// Scales with the width-to-height ratio: 300x100 gives 3 * 20 = 60.
		pnt.setTextSize(((getWidth() / (float) height) * 20));

		Random rand = new Random(System.currentTimeMillis());
		int firstNum = rand.nextInt(9) + 1;
		int secondNum = rand.nextInt(9) + 1;
		int operation = rand.nextInt((options == MathOptions.PLUS_MINUS_MULTIPLY ? 3
				: 2));
		int an1;
		int an2;
		// Ordering the pair so an2 >= an1 keeps the difference non-negative: digits 3 and 7 give
		// an2 = 7 and an1 = 3, so case 1 stores "4".
		if (firstNum < secondNum) {
			an1 = Integer.valueOf(firstNum);
			an2 = secondNum;
		} else {
			an1 = Integer.valueOf(secondNum);
			an2 = firstNum;
		}

		switch (operation) {
		case 0:
			answer = "" + (an1 + an2);
			break;
		case 1:
			answer = "" + (an2 - an1);
			break;
		case 2:
			answer = "" + (an1 * an2);
			break;
		}

		// Operands are single digits, so the first char is the whole number; the picture reads
		// larger, operator, smaller, which matches the answer cases.
		char[] startNums = {
				String.valueOf(an2).toCharArray()[0], oper(operation),
				String.valueOf(an1).toCharArray()[0] };

		for (int i = 0; i < startNums.length; i++) {
			// x grows from its field value by 30-94 pixels per glyph, while each y is a fresh
			// baseline 50-99 pixels down.
			x += (30 + Math.abs(rand.nextInt()) % 65);
			y = 50 + Math.abs(rand.nextInt()) % 50;
			can = new Canvas(image);
			if (i != 1) {
				pnt.setTextSkewX((rand.nextFloat() - rand.nextFloat()));
			}
			can.drawText(startNums, i, 1, x, y, pnt);
			pnt.setTextSkewX(0);
		}
		return image;
	}

	/**
	 * The codes are the characters '+', '-' and '*' for operations 0, 1 and 2; any other value
	 * falls back to '+'.
	 */
	public static char oper(Integer k) {
		char operator = 0x2B;
		switch (k) {
		case 0:
			operator = 0x2B;
			break;
		case 1:
			operator = 0x2D;
			break;
		case 2:
			operator = 0x2A;
			break;
		}
		return operator;
	}
}
