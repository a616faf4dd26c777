/*
 * Static helpers for network and installed-app checks, dialogs and toasts, input checks, phone
 * masking, dp conversion, time formatting and a coordinate conversion. The time helpers share
 * parseTime, which accepts both server formats and returns null instead of throwing. That lets
 * each caller fall back to the raw string.
 */
package com.telvavio.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

/**
 * 工具方法
 */
public class Util {
	/**
	 * π × 3000 / 180. bd2gcj multiplies coordinates by this factor inside its sin and cos terms.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** 当前网络是否为 WIFI **/
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Also false when no network is active at all, not only when the active network is mobile
		// data.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 是否安装了某个应用 **/
	public static boolean isHasApp(Context context, String packageName) {
		try {
			// Flags 0 request no extra package details: only existence matters, and
			// NameNotFoundException signals absence.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 启动某个已安装的应用 **/
	public static void startAPP(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		context.startActivity(intent);
	}

	/** 无网络提示框 **/
	public static void checkNetDiolog(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("网络不给力，请检查网络设置！")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button opens the system wireless settings screen. The
						// negative button only closes the dialog.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 请求失败提示 **/
	public static void checkDataDetail(Context context) {
		setToast(context, "请求失败，请稍后重试！");
	}

	public static void setToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 手机号：11 位，1 开头 **/
	public static boolean verifyCell(String cell) {
		// matches tests the whole string, so a 12-digit "138123456789" fails.
		return cell.matches("1\\d{10}");
	}

	/** 纯数字 **/
	public static boolean verifyNum(String str) {
		return str.matches("\\d+");
	}

	/** 字母或数字 **/
	public static boolean verifyNumOrABC(String str) {
		return str.matches("[a-zA-Z0-9]+");
	}

	/** 隐藏手机号中间四位：138****1234 **/
	public static String sercetCell(String cell) {
		if (cell == null || cell.length() < 11) {
			return cell;
		}
		// "13812345678" keeps "138", replaces indexes 3 to 6 with stars, and keeps "5678" from
		// index 7. Longer input keeps everything after index 6.
		return cell.substring(0, 3) + "****" + cell.substring(7);
	}

	public static int dip2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 +
		// 0.5, which truncates to 23 px.
		return (int) (dp * scale + 0.5f);
	}

	/** 友好的时间：刚刚、x分钟前、x小时前、x天前，更早显示日期 **/
	public static String friendly_time(long time) {
		// A future time gives a negative difference and so shows "刚刚". Each bucket truncates by
		// integer division: 90 minutes is 5,400,000 ms, past the hour limit, and 5,400,000 /
		// 3,600,000 = 1 gives "1小时前".
		long diff = System.currentTimeMillis() - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (diff < 10 * 24 * 60 * 60 * 1000L) {
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		// From 10 days on, the absolute date is shown instead of a relative one.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/** 天气日期 "24 Apr 2015" → "4月24日" **/
	public static String month2num(String date) {
		// The ParsePosition overload returns null on failure instead of throwing ParseException.
		// The English locale is needed to read the month abbreviation.
		Date d = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).parse(date,
				new ParsePosition(0));
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat("M月d日", Locale.CHINA).format(d);
	}

	/** 标准时间 "2015-05-01T10:00:00Z" → "5月1日 18:00"（本地时区） **/
	public static String stander2chineseTime(String time) {
		Date d = parseTime(time);
		if (d == null) {
			return time;
		}
		return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(d);
	}

	/** 更新时间 "2015-04-22T03:36:09Z" → "2015-04-22 03:36:09"（入库用） **/
	public static String formatUpdateTime(String time) {
		// Only text is replaced, with no zone conversion. The result keeps the UTC clock time,
		// whereas stander2chineseTime shifts to local time.
		return time.replace("T", " ").replace("Z", "");
	}

	/**
	 * 百度坐标(BD-09) → 国测局坐标(GCJ-02)，与 CoordinateConverter 的 COMMON → BD09 互逆
	 *
	 * @return [0] 纬度，[1] 经度
	 */
	public static double[] bd2gcj(double lng, double lat) {
		// Takes longitude first but returns latitude first, so callers must swap the order.
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double gcjLng = z * Math.cos(theta);
		double gcjLat = z * Math.sin(theta);
		return new double[] { gcjLat, gcjLng };
	}

	/**
	 * 解析服务器时间："yyyy-MM-dd HH:mm:ss" 或 ISO "yyyy-MM-ddTHH:mm:ss[.SSS]Z"（Z 为 UTC），
	 * 解析不了返回 null
	 */
	static Date parseTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// A trailing Z marks UTC. Without it the string is read in the device's default time zone.
		if (time.endsWith("Z")) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		// Turning every T into a space lets one pattern serve both formats. Parsing from position
		// 0 stops after the seconds, so a fractional part and the Z are ignored.
		return format.parse(time.replace('T', ' '), new ParsePosition(0));
	}
}
