/*
 * Singleton that keeps the context from the latest init call; the network check reads that
 * context. It also returns fixed version values, compares dotted version names and crops bitmaps
 * to rounded corners. Call init before any instance method that needs the context; clear drops it.
 */
package com.telvavio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 常用方法（单例，持有最近一次 init 传入的 Context）
 */
public class MethodUtil {
	/** 与 TourHttpClient 上报的版本一致 **/
	private static final String VERSION_NAME = "1.96";
	private static final int VERSION_CODE = 196;

	private static MethodUtil methodUtil;
	private Context context;

	private MethodUtil() {
	}

	/**
	 * Each call replaces the held context, so the single instance always uses whichever context
	 * was passed last.
	 */
	public static MethodUtil init(Context context) {
		if (methodUtil == null) {
			methodUtil = new MethodUtil();
		}
		methodUtil.context = context;
		return methodUtil;
	}

	/** 版本号（引导页据此判断是否已看过） **/
	public int getVersionCode() {
		return VERSION_CODE;
	}

	/** 版本名，用 compareVersion 与服务器版本比较 **/
	public String getVersionName() {
		return VERSION_NAME;
	}

	/** 按点分开的各段数字逐段比较版本名（1.10 新于 1.9，段数可不同，缺的段为 0）：a 新于 b 时为正，相同为 0 **/
	public static int compareVersion(String a, String b) {
		// split takes a regex, hence the escaped dot. A segment that is not a number makes
		// Integer.parseInt throw NumberFormatException.
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			// Missing segments count as 0, so "1.9" and "1.9.0" compare equal. "1.10" against
			// "1.9" returns 10 - 9 = 1.
			int x = i < as.length ? Integer.parseInt(as[i].trim()) : 0;
			int y = i < bs.length ? Integer.parseInt(bs[i].trim()) : 0;
			if (x != y) {
				return x - y;
			}
		}
		return 0;
	}

	/** 网络是否可用 **/
	public boolean isPhoneNetAvailable() {
		// Reads the held context, so init must have run and clear must not have been called since.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 圆角图片 **/
	public Bitmap toRoundBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as the destination. SRC_IN then keeps source pixels
		// only where that destination is opaque, so the corners outside the radius stay
		// transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 释放持有的 Context **/
	public void clear() {
		context = null;
	}
}
