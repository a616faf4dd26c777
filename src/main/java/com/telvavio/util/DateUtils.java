/*
 * Parses a server time with Util.parseTime, then picks a display pattern by comparing that date
 * with the current device date. Input that cannot be parsed is returned unchanged.
 */
package com.telvavio.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息列表的时间显示
 */
public class DateUtils {

	/**
	 * 发送时间：当天显示 "HH:mm"，当年显示 "MM-dd"，更早显示 "yyyy-MM-dd"；解析不了原样返回
	 */
	public String getTimeStr(String time) {
		Date date = Util.parseTime(time);
		if (date == null) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar sent = Calendar.getInstance();
		sent.setTime(date);
		String pattern = "yyyy-MM-dd";
		// The same year and the same day of the year means today, so a message sent this morning
		// shows as HH:mm. Any other day this year drops the year.
		if (now.get(Calendar.YEAR) == sent.get(Calendar.YEAR)) {
			pattern = now.get(Calendar.DAY_OF_YEAR) == sent.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
