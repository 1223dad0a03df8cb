package com.ralrovia.pma.adapters;

import android.content.Context;

import com.ralrovia.pma.utils.MemoryCache;

import java.io.File;

/**
 * Remote image loader of the lists: keeps decoded images in memory and downloaded files in a
 * cache folder of the app.
 */
public class ImageLoader {

	MemoryCache memoryCache = new MemoryCache();
	File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}
}
