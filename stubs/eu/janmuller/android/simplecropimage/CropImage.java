// Stand-in for simple-crop-image-lib CropImage: an Activity without a screen that crops the image
// file at IMAGE_PATH to the centred ASPECT_X:ASPECT_Y frame, scales it to OUTPUT_X x OUTPUT_Y when
// SCALE is set (enlarging only with SCALE_UP_IF_NEEDED), writes it back to the same file and returns
// RESULT_OK with IMAGE_PATH; an unreadable or unwritable file returns RESULT_CANCELED.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String OUTPUT_X = "outputX";
	public static final String OUTPUT_Y = "outputY";
	public static final String SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra(IMAGE_PATH);
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int aspectX = intent.getIntExtra(ASPECT_X, 0);
		int aspectY = intent.getIntExtra(ASPECT_Y, 0);
		if (aspectX > 0 && aspectY > 0) {
			// The largest frame of that ratio that fits the image.
			if ((long) width * aspectY > (long) height * aspectX) {
				width = (int) ((long) height * aspectX / aspectY);
			} else {
				height = (int) ((long) width * aspectY / aspectX);
			}
		}
		Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
				Math.max(width, 1), Math.max(height, 1));
		int outputX = intent.getIntExtra(OUTPUT_X, 0);
		int outputY = intent.getIntExtra(OUTPUT_Y, 0);
		boolean scaleUp = intent.getBooleanExtra(SCALE_UP_IF_NEEDED, false);
		if (intent.getBooleanExtra(SCALE, true) && outputX > 0 && outputY > 0
				&& (scaleUp || (outputX <= result.getWidth() && outputY <= result.getHeight()))) {
			result = Bitmap.createScaledBitmap(result, outputX, outputY, true);
		}
		String lower = path.toLowerCase();
		Bitmap.CompressFormat format = lower.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				result.compress(format, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
		finish();
	}
}
