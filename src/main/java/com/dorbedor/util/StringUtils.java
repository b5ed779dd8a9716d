/*
 * Static helpers that never throw on bad input: failed parsing yields 0 or an empty string.
 * Timestamps are seconds since the epoch as text, multiplied by 1000 and formatted in the default
 * time zone and locale.
 */
package com.dorbedor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串和时间戳（秒）处理
 */
public class StringUtils {

	public static boolean isEmpty(String input) {
		// Whitespace-only text counts as empty.
		return input == null || input.trim().length() == 0;
	}

	/** 转换失败返回 0 */
	public static int toInt(String str) {
		try {
			// A null str throws inside the try and gives 0 like any bad text; " 42 " gives 42,
			// "4.2" gives 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 是否全是数字 */
	public static boolean isNumeric(String str) {
		// The whole string must be ASCII digits, at least one; "" and "-1" give false.
		return str != null && str.matches("[0-9]+");
	}

	private static String format(String timestamp, String pattern) {
		try {
			// Example: "60" becomes 60000 ms, one minute after the epoch in local time.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(timestamp.trim()) * 1000L));
		} catch (Exception e) {
			return "";
		}
	}

	public static String timestampToDate(String timestamp) {
		return format(timestamp, "yyyy-MM-dd HH:mm");
	}

	public static String timestampToMonth(String timestamp) {
		return format(timestamp, "MM");
	}

	public static String timestampToDay(String timestamp) {
		return format(timestamp, "dd");
	}

	public static String timestampToHour(String timestamp) {
		return format(timestamp, "HH");
	}

	public static String timestampToMinute(String timestamp) {
		return format(timestamp, "mm");
	}

	/** 友好的时间：刚刚、N分钟前、N小时前、N天前，再早显示日期 */
	public static String friendly_time(String timestamp) {
		long seconds;
		try {
			seconds = Long.parseLong(timestamp.trim());
		} catch (Exception e) {
			return "";
		}
		// Example: a timestamp 7200 seconds old gives 120 minutes, so the hours branch returns 2.
		// A future timestamp gives negative minutes and lands in the first branch.
		long minutes = (System.currentTimeMillis() / 1000 - seconds) / 60;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 7) {
			return minutes / (60 * 24) + "天前";
		}
		// Seven days or older shows only the date.
		return format(timestamp, "yyyy-MM-dd");
	}
}
