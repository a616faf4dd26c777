/*
 * Loads network images off the main thread. displayImage checks an LRU memory cache and shows a
 * placeholder on a miss. load then downloads and decodes on a three-thread pool, optionally rounds
 * the corners, caches the bitmap and posts it to the main thread. imageViews records the key each
 * view last asked for, and a result is shown only if it still matches. init must run before
 * getInstances, which returns null until then. HeadImageLoader reuses load, executor and
 * imageViews with its own cache.
 */
package com.telvavio.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.telvavio.util.CacheConfig;
import com.telvavio.util.MethodUtil;
import com.valrotor.dunhuang.R;

/**
 * 网络图片异步加载：后台线程下载解码，内存缓存（上限见 CacheConfig），主线程显示
 */
public class ImageLoader {
	/** 圆角半径，与收藏列表默认图一致 **/
	private static final int ROUND_RADIUS = 20;

	/**
	 * Shared by every caller, including HeadImageLoader, so at most three downloads run at once
	 * and the rest queue.
	 */
	static final ExecutorService executor = Executors.newFixedThreadPool(3);
	static final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后一次请求的图片，防止复用的条目显示旧图 **/
	static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private static ImageLoader imageLoader;
	private Context context;
	private CacheConfig config;
	private LruCache<String, Bitmap> memoryCache;

	private ImageLoader(Context context, CacheConfig config) {
		this.context = context;
		this.config = config;
		// sizeOf counts bytes, so the limit from config is a byte budget; a 4 MB limit holds about
		// four 512x512 ARGB_8888 bitmaps.
		memoryCache = new LruCache<String, Bitmap>((int) config.getMemoryCachelimit()) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static void init(Context context, CacheConfig config) {
		imageLoader = new ImageLoader(context, config);
	}

	public static ImageLoader getInstances() {
		return imageLoader;
	}

	/**
	 * @param category eat/stay/play 决定加载中的默认图，其它（如活动传 ""）用 CacheConfig 的默认图
	 * @param isRound 是否圆角
	 */
	public void displayImage(String category, final String url, final ImageView imageView, boolean isRound) {
		// Round and square versions of one url are cached under different keys, for example "u"
		// and "u#round".
		final String key = isRound ? url + "#round" : url;
		// Registering before the cache check means a cache hit also overrides any slower load
		// still pending for this view.
		imageViews.put(imageView, key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(getDefaultResId(category));
		load(context, memoryCache, key, url, imageView, config.getDefRequiredSize(),
				config.getBitmapConfig(), isRound ? ROUND_RADIUS : 0);
	}

	/** 清空内存缓存 **/
	public void clearBitmap() {
		memoryCache.evictAll();
	}

	private int getDefaultResId(String category) {
		if ("eat".equalsIgnoreCase(category)) {
			return R.drawable.default_eat;
		} else if ("stay".equalsIgnoreCase(category)) {
			return R.drawable.default_stay;
		} else if ("play".equalsIgnoreCase(category)) {
			return R.drawable.default_play;
		}
		return config.getDefaultResId();
	}

	/**
	 * 后台下载解码（radius > 0 时切圆角），放入缓存，若 imageView 仍等着这张图就在主线程显示
	 */
	static void load(Context context, final LruCache<String, Bitmap> cache, final String key,
			final String url, final ImageView imageView, final int requiredSize,
			final Bitmap.Config bitmapConfig, final int radius) {
		// The task captures only the application context, so queued work does not hold a closing
		// activity.
		final Context appContext = context.getApplicationContext();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = download(url, requiredSize, bitmapConfig);
				// A failed download caches nothing and leaves the placeholder in place, so the
				// next display tries again.
				if (bitmap == null) {
					return;
				}
				if (radius > 0) {
					bitmap = MethodUtil.init(appContext).toRoundBitmap(bitmap, radius);
				}
				cache.put(key, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Compares with the view's latest key at display time. If the row was
						// rebound from key A to B, image A is cached but not shown.
						if (key.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/** 下载并按 requiredSize 采样解码，失败返回 null **/
	static Bitmap download(String url, int requiredSize, Bitmap.Config bitmapConfig) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int scale = 1;
			// Doubles scale while halving still meets requiredSize on both sides. For 1000x800
			// with 200 this gives 4 (250x200), because 8 would give 125x100.
			while (options.outWidth / (scale * 2) >= requiredSize
					&& options.outHeight / (scale * 2) >= requiredSize) {
				scale *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			options.inPreferredConfig = bitmapConfig;
			// Returns null if the bytes are not a decodable image, the same result as a network
			// failure.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
