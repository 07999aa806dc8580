package com.mivorio.dev623845.app707742;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps them in a memory-bounded cache.
 */
public final class ImageCache {
	private static ImageCache instance;

	private final Resources resources;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/** Sized in kilobytes: an eighth of what the VM may use. */
	private final LruCache<String, BitmapDrawable> cache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					return value.getBitmap().getRowBytes() * value.getBitmap().getHeight() / 1024 + 1;
				}
			};

	private ImageCache(Context context) {
		resources = context.getApplicationContext().getResources();
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	/**
	 * @return the cached drawable of the asset, or null once its decoding has started; the
	 *         callback then gets it on the main thread.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable;
				try {
					InputStream input = resources.getAssets().open(assetPath);
					try {
						drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(input));
					} finally {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				cache.put(assetPath, drawable);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(drawable);
					}
				});
			}
		});
		return null;
	}
}
