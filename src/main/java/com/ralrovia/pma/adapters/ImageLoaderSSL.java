package com.ralrovia.pma.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ralrovia.pma.utils.HttpManager;
import com.ralrovia.pma.utils.MemoryCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * ImageLoader over the app's HTTPS client (HttpManager, which holds the session cookie): pictures
 * of the server, such as user photos, are downloaded once into a cache folder, decoded to about
 * requiredSize pixels a side and kept in a MemoryCache.
 */
public class ImageLoaderSSL {

	MemoryCache memoryCache = new MemoryCache();
	File cacheDir;
	final int requiredSize;
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoaderSSL(Context context, int requiredSize) {
		this.requiredSize = requiredSize;
		cacheDir = new File(context.getCacheDir(), "images_ssl");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * Shows the picture at url in imageView, from memory, from the cache folder or downloaded. A
	 * download that fails leaves the view as it is.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			executorService.submit(new PhotoLoader(url, imageView));
		}
	}

	/** Forgets the picture imageView was waiting for, so a load still running leaves it as it is. */
	public void cancel(ImageView imageView) {
		imageViews.remove(imageView);
	}

	Bitmap getBitmap(String url) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		synchronized (url.intern()) {
			if (!f.exists() || f.length() == 0) {
				try {
					HttpResponse response = HttpManager.execute(new HttpGet(url));
					if (response.getStatusLine().getStatusCode() != 200) {
						response.getEntity().consumeContent();
						return null;
					}
					InputStream is = response.getEntity().getContent();
					try {
						OutputStream os = new FileOutputStream(f);
						try {
							Utils.CopyStream(is, os);
						} finally {
							os.close();
						}
					} finally {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					f.delete();
					return null;
				}
			}
			return LocalImageLoader.decodeFile(f.getPath(), requiredSize);
		}
	}

	private class PhotoLoader implements Runnable {
		final String url;
		final ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null)
				return;
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (url.equals(imageViews.get(imageView)))
						imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}
