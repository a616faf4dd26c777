/*
 * Settings holder for the image loader. Each setter returns this so calls can be chained. Only
 * bitmapConfig has a default (ARGB_8888); every other field stays 0 until set.
 */
package com.telvavio.util;

import android.graphics.Bitmap;

/**
 * ImageLoader 的缓存配置
 */
public class CacheConfig {
	/** 解码时的目标尺寸（像素） **/
	private int defRequiredSize;
	/** 加载中/失败时的默认图 **/
	private int defaultResId;
	/**
	 * ARGB_8888 uses 4 bytes per pixel, and a config such as RGB_565 uses half that.
	 */
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	/** 内存缓存上限（字节） **/
	private long memoryCachelimit;

	public CacheConfig setDefRequiredSize(int defRequiredSize) {
		this.defRequiredSize = defRequiredSize;
		return this;
	}

	public CacheConfig setDefaultResId(int defaultResId) {
		this.defaultResId = defaultResId;
		return this;
	}

	public CacheConfig setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
		return this;
	}

	public CacheConfig setMemoryCachelimit(long memoryCachelimit) {
		this.memoryCachelimit = memoryCachelimit;
		return this;
	}

	public int getDefRequiredSize() {
		return defRequiredSize;
	}

	public int getDefaultResId() {
		return defaultResId;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public long getMemoryCachelimit() {
		return memoryCachelimit;
	}
}
