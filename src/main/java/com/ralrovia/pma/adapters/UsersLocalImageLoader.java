package com.ralrovia.pma.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ralrovia.pma.utils.BitmapHelper;
import com.ralrovia.pma.utils.MemoryCache;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local pictures of users and notes: a user's profile photo, a note's attached image, or a
 * frame of a note's attached video. Decoding runs off the UI thread; results are kept in a
 * MemoryCache.
 */
public class UsersLocalImageLoader {

	/** DisplayImage type of an image file. */
	public static final int TYPE_IMAGE = 5;
	/** DisplayImage type of a video file: a frame of it is shown. */
	public static final int TYPE_VIDEO = 6;

	private static final int REQUIRED_SIZE = 200;

	MemoryCache memoryCache = new MemoryCache();
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public UsersLocalImageLoader(Context context) {
	}

	/**
	 * Shows the file at path in imageView. type TYPE_VIDEO shows a video frame, any other type
	 * decodes the file as an image. rounded cuts it into a circle (profile photos); square crops the
	 * middle square of the picture. A file that can't be read leaves the view as it is.
	 */
	public void DisplayImage(String path, ImageView imageView, int type, boolean rounded, boolean square) {
		final String key = path + "|" + type + "|" + rounded + "|" + square;
		imageViews.put(imageView, key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			executorService.submit(new PhotoLoader(path, key, imageView, type, rounded, square));
		}
	}

	/** Forgets the picture imageView was waiting for, so a load still running leaves it as it is. */
	public void cancel(ImageView imageView) {
		imageViews.remove(imageView);
	}

	static Bitmap load(String path, int type, boolean rounded, boolean square) {
		Bitmap bitmap;
		if (type == TYPE_VIDEO) {
			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		} else {
			bitmap = LocalImageLoader.decodeFile(path, REQUIRED_SIZE);
		}
		if (bitmap == null)
			return null;
		if (square) {
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		}
		if (rounded) {
			bitmap = BitmapHelper.imageRounded(bitmap);
		}
		return bitmap;
	}

	private class PhotoLoader implements Runnable {
		final String path, key;
		final ImageView imageView;
		final int type;
		final boolean rounded, square;

		PhotoLoader(String path, String key, ImageView imageView, int type, boolean rounded, boolean square) {
			this.path = path;
			this.key = key;
			this.imageView = imageView;
			this.type = type;
			this.rounded = rounded;
			this.square = square;
		}

		@Override
		public void run() {
			final Bitmap bitmap;
			try {
				bitmap = load(path, type, rounded, square);
			} catch (RuntimeException e) {
				e.printStackTrace();
				return;
			}
			if (bitmap == null)
				return;
			memoryCache.put(key, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (key.equals(imageViews.get(imageView)))
						imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}
