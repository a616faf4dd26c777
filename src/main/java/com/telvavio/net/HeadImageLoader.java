/*
 * Displays avatars through ImageLoader.load with its own static cache. The cache key combines url,
 * size and roundness, so each variant is cached separately; for example, "a.jpg#80#round". The
 * view is registered in ImageLoader.imageViews before loading, so a late result for a recycled
 * view is dropped.
 */
package com.telvavio.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.valrotor.dunhuang.R;

/**
 * 头像加载：按目标尺寸采样，共用 ImageLoader 的线程池；url 为空时显示默认头像
 */
public class HeadImageLoader {
	/** 头像缓存，所有实例共用（4MB） **/
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private Context context;

	public HeadImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * @param isRound 是否切成圆形
	 * @param requiredSize 目标尺寸（像素）
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isRound, int requiredSize) {
		if (url == null || "".equals(url)) {
			// Removing the view's entry makes any load still running for it skip this view.
			ImageLoader.imageViews.remove(imageView);
			imageView.setImageResource(R.drawable.default_detail_head);
			return;
		}
		String key = url + "#" + requiredSize + (isRound ? "#round" : "");
		ImageLoader.imageViews.put(imageView, key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.default_detail_head);
		// Round avatars use half the size as the corner radius, so 80 gives 40, which turns a
		// square into a circle.
		ImageLoader.load(context, memoryCache, key, url, imageView, requiredSize,
				Bitmap.Config.ARGB_8888, isRound ? requiredSize / 2 : 0);
	}

	/** 释放 Context（已发出的加载照常完成） **/
	public void clear() {
		context = null;
	}
}
