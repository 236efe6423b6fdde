/*
 * Loads images into ImageViews or into TagInfo callbacks. A cache hit is used at once. Otherwise
 * load opens the url on one of three background threads, decodes it, stores the bitmap in the
 * memory cache and posts the result to the main thread; getImage shows a default picture in the
 * meantime. For ImageViews, requests remembers the latest url per view, so a late image for an
 * earlier url is dropped. A failed or undecodable load is only logged or skipped, so no callback
 * fires and the default picture stays.
 */
package com.quarinia.jingling100.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.quarinia.jingling100.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：先显示默认图，在后台线程读取地址（http 或 file）的图片并解码，回到主线程显示；解码后的图片放在内存缓存里。
 */
public class ImageUtils {

	private static ImageUtils imageUtils;

	private Context context;
	/**
	 * Bound to the main looper, so results are delivered on the UI thread whatever thread created
	 * this object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * At most three images load at once, and further loads wait in the pool's queue. Daemon
	 * threads do not keep the process's VM alive.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageUtils");
			thread.setDaemon(true);
			return thread;
		}
	});
	/** 内存缓存，最多占可用内存的八分之一 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		// Entries are sized in bytes, so the limit is a byte count: a 64 MB heap allows 8 MB of
		// bitmaps.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** 每个控件最后要显示的地址：列表复用控件时，先前地址的图片不再显示到它上面 */
	private Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	private ImageUtils(Context context) {
		this.context = context;
	}

	public static ImageUtils getInstance(Context context) {
		if (imageUtils == null) {
			// The application context is kept, so the singleton never holds an activity.
			imageUtils = new ImageUtils(context.getApplicationContext());
		}
		return imageUtils;
	}

	public void getImage(final ImageView view, final String url, int defaultRes) {
		// Recorded before the cache check, so a cache hit also replaces any pending url for this
		// view.
		requests.put(view, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageResource(defaultRes);
		load(url, new Loaded() {
			@Override
			public void onLoaded(Bitmap bitmap) {
				// For example, a recycled row asks for A, then for B. If A arrives afterwards,
				// requests holds B, so A is not shown.
				if (url.equals(requests.get(view))) {
					view.setImageBitmap(bitmap);
				}
			}
		});
	}

	public void loadImage(String url, ImageView view) {
		getImage(view, url, R.drawable.login_logo);
	}

	/**
	 * 图片已在缓存中时立即交给 callBack 并返回；否则返回 null，加载完成后在主线程交给 callBack。
	 */
	public Drawable loadDrawableByTag(final TagInfo tag, final ImageCallBack callBack) {
		Bitmap bitmap = cache.get(tag.getUrl());
		if (bitmap != null) {
			tag.setDrawable(new BitmapDrawable(context.getResources(), bitmap));
			// On a hit the callback runs before this method returns, on the caller's thread.
			callBack.obtainImage(tag);
			return tag.getDrawable();
		}
		load(tag.getUrl(), new Loaded() {
			@Override
			public void onLoaded(Bitmap bitmap) {
				tag.setDrawable(new BitmapDrawable(context.getResources(), bitmap));
				callBack.obtainImage(tag);
			}
		});
		// null tells the caller to wait for the callback.
		return null;
	}

	private void load(final String url, final Loaded loaded) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					URLConnection connection = new URL(url).openConnection();
					// Connecting and reading each give up after 10 s, ending in an IOException
					// that is only logged.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					InputStream in = connection.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// An undecodable stream gives null, so nothing is cached or called back.
					if (bitmap != null) {
						// Cached on the worker thread; LruCache synchronizes its own access.
						cache.put(url, bitmap);
						handler.post(new Runnable() {
							@Override
							public void run() {
								loaded.onLoaded(bitmap);
							}
						});
					}
				} catch (IOException e) {
					Log.i("ImageUtils", "图片加载失败：" + url + " " + e);
				}
			}
		});
	}

	private interface Loaded {
		void onLoaded(Bitmap bitmap);
	}

	public interface ImageCallBack {
		void obtainImage(TagInfo info);
	}
}
