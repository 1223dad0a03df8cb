package com.ralrovia.pma.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ralrovia.pma.utils.MemoryCache;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures of local files (the file explorer's image files) as small thumbnails. Files are
 * decoded off the UI thread, sampled down to about REQUIRED_SIZE pixels a side, and kept in a
 * MemoryCache by path.
 */
public class LocalImageLoader {

	private static final int REQUIRED_SIZE = 96;

	MemoryCache memoryCache = new MemoryCache();
	/** The path each view must show now; a recycled row that moved on is not overwritten. */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public LocalImageLoader(Context context) {
	}

	/**
	 * Shows the file at path in imageView: at once when cached, otherwise once decoded. A file that
	 * can't be decoded leaves the view as it is.
	 */
	public void DisplayImage(String path, ImageView imageView) {
		imageViews.put(imageView, path);
		Bitmap bitmap = memoryCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			executorService.submit(new PhotoLoader(path, imageView));
		}
	}

	/** Forgets the picture imageView was waiting for, so a load still running leaves it as it is. */
	public void cancel(ImageView imageView) {
		imageViews.remove(imageView);
	}

	/** Decodes with a power-of-two sample size that keeps both sides above REQUIRED_SIZE. */
	static Bitmap decodeFile(String path, int requiredSize) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int width = bounds.outWidth, height = bounds.outHeight;
		int scale = 1;
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	private class PhotoLoader implements Runnable {
		final String path;
		final ImageView imageView;

		PhotoLoader(String path, ImageView imageView) {
			this.path = path;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = decodeFile(path, REQUIRED_SIZE);
			if (bitmap == null)
				return;
			memoryCache.put(path, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (path.equals(imageViews.get(imageView)))
						imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}
