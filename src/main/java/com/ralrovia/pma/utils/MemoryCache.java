package com.ralrovia.pma.utils;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * In-memory bitmap cache, least recently used first out, bounded to a quarter of the heap.
 */
public class MemoryCache {

	private final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	private long size = 0;
	private final long limit = Runtime.getRuntime().maxMemory() / 4;

	public Bitmap get(String id) {
		return cache.get(id);
	}

	public void put(String id, Bitmap bitmap) {
		synchronized (cache) {
			Bitmap old = cache.put(id, bitmap);
			if (old != null)
				size -= sizeOf(old);
			size += sizeOf(bitmap);
			// Drops the least recently used bitmaps until the total fits the limit.
			Iterator<Entry<String, Bitmap>> iter = cache.entrySet().iterator();
			while (size > limit && iter.hasNext()) {
				size -= sizeOf(iter.next().getValue());
				iter.remove();
			}
		}
	}

	private long sizeOf(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}
}
