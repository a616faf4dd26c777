/*
 * Decodes resource and file images downsampled toward a requested size, and scales bitmaps to
 * exact sizes. Both decoders take two passes: a bounds-only decode that measures the image, then
 * calculateInSampleSize, then the real decode at that sample rate.
 */
package com.telvavio.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 图片解码与缩放
 */
public class ImageUtil {

	/** 按目标宽高采样解码资源图片 **/
	public static Bitmap decodeSampledBitmapFromResFile(Resources res, int resId,
			int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this decode allocates no pixels. It only fills outWidth and
		// outHeight, which the sample-rate calculation reads.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/** 按目标宽高采样解码本地图片文件 **/
	public static Bitmap decodeSampledBitmapFromlocalFile(String path,
			int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 缩放到指定宽高 **/
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		// Width and height scale independently, so the aspect ratio is not kept. A 200x100 bitmap
		// zoomed to 50x50 gets factors 0.25 and 0.5.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/** 采样率：取 2 的幂，且采样后宽高都不小于目标宽高 **/
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// The rate doubles while one more halving still covers the target. For 4000x3000 asked at
		// 1000x750, rates 2 and 4 pass; 8 would give 500 wide and fails. The result is 4, which
		// decodes to 1000x750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
