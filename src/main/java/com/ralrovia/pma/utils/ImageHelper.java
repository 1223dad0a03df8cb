package com.ralrovia.pma.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads pictures for notes and profiles and makes their thumbnails.
 */
public class ImageHelper {

	/**
	 * Reads a picture named by a file path or a content:/file: uri. The map holds "bytes" (the
	 * file's bytes), "orientation" (the EXIF rotation in degrees, as text) and "title" (the file
	 * name). Null when the picture cannot be read.
	 */
	public HashMap<String, Object> getImageBytesForPath(String filePath, Context ctx) {
		if (filePath == null) {
			return null;
		}
		Uri uri = Uri.parse(filePath);
		String title = uri.getLastPathSegment();
		String orientation = "0";
		byte[] bytes;
		try {
			InputStream in;
			File file = null;
			if (filePath.startsWith("content:")) {
				in = ctx.getContentResolver().openInputStream(uri);
			} else {
				file = new File(filePath.startsWith("file:") ? uri.getPath() : filePath);
				in = new FileInputStream(file);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			bytes = out.toByteArray();
			if (file != null) {
				title = file.getName();
				orientation = String.valueOf(exifDegrees(file.getPath()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		if (bytes.length == 0) {
			return null;
		}
		HashMap<String, Object> media = new HashMap<String, Object>();
		media.put("bytes", bytes);
		media.put("orientation", orientation);
		media.put("title", title);
		return media;
	}

	private int exifDegrees(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (o == ExifInterface.ORIENTATION_ROTATE_90) return 90;
			if (o == ExifInterface.ORIENTATION_ROTATE_180) return 180;
			if (o == ExifInterface.ORIENTATION_ROTATE_270) return 270;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Scales the picture down to maxWidth pixels wide (never up) and turns it by orientation
	 * degrees. Returns JPEG bytes (PNG when tiny is false), or the input when it cannot be decoded.
	 */
	public byte[] createThumbnail(byte[] bytes, String sMaxImageWidth, String orientation, boolean tiny) {
		Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bm == null) {
			return bytes;
		}
		int maxWidth = Integer.parseInt(sMaxImageWidth);
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scale = (width > maxWidth && maxWidth > 0) ? (float) maxWidth / width : 1f;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		int degrees = 0;
		try {
			degrees = Integer.parseInt(orientation);
		} catch (NumberFormatException e) {
			degrees = 0;
		}
		if (degrees != 0) {
			matrix.postRotate(degrees);
		}
		Bitmap resized = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		resized.compress(tiny ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 85, out);
		return out.toByteArray();
	}

	/**
	 * The bitmap with its corners rounded by pixels.
	 */
	public static Bitmap roundCornerImage(Bitmap src, float pixels) {
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return output;
	}
}
