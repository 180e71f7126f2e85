/*
 * DisplayImage records which url a view last asked for and shows a cached bitmap at once if there
 * is one. Otherwise it hands the download to a shared pool of three threads. The worker decodes
 * the stream, fills the cache when this loader uses one, and posts the bitmap to the main looper,
 * where it is set only if the view still wants that url. The cache and the pool are static, so
 * every loader shares them.
 */
package com.android.gaxsh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread and sets them on their views on the main thread. An empty or
 * failing url leaves the view's placeholder. A recycled view shows only the last url asked for it.
 */
public class ImageLoader {
	/**
	 * Synchronized because worker threads write it while the main thread reads it.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys, so views that are gone drop out of the map.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler;
	private final boolean useCache;

	/**
	 * @param useCache keep each loaded image in memory, so the next row with the same url shows
	 *        it without loading it again
	 */
	public ImageLoader(Context context, boolean useCache) {
		this.handler = new Handler(context.getMainLooper());
		this.useCache = useCache;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			return;
		}
		// Recorded before the cache check, so any load still running for an earlier url of this
		// view finds that url replaced.
		imageViews.put(imageView, url);
		// Read even when useCache is false, so images that other loaders cached are still used.
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				if (useCache) {
					memoryCache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					public void run() {
						// For example, a recycled row asks for A and then for B; if A finishes
						// last, the map holds B and A's bitmap is dropped.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try (InputStream in = new URL(url).openStream()) {
			// decodeStream gives null for data it can't decode, and any exception also gives null;
			// try-with-resources closes the stream either way.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
