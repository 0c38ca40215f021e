/*
 * Formats Calendars into the fixed patterns used for SMS month queries and school-day screens, and
 * turns server timestamps into short relative texts with units taken from string resources.
 */
package com.ralsarex.mobile72.sx.utils;

import android.content.Context;

import com.ralsarex.mobile72.sx.R;
import com.ralsarex.mobile72.sx.SchoolApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/** 发送短信的时间格式 */
	public static final String FORMAT_SEND_SMS = "yyyy-MM-dd HH:mm:ss";

	/** 服务器返回的时间格式 */
	private static final String FORMAT_SERVER = "yyyy-MM-dd HH:mm:ss";

	private static String format(String pattern, Calendar calendar) {
		// A new SimpleDateFormat is made on each call, using the default locale and time zone.
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	public static String nowToString(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 短信按月查询的月份，如 201405 */
	public static String getSmsMonthRequestFormat(Calendar calendar) {
		return format("yyyyMM", calendar);
	}

	public static String getSmsMonthShowFormat(Calendar calendar) {
		return format("yyyy年MM月", calendar);
	}

	public static String getSchoolTimeDateFormat(Calendar calendar) {
		return format("yyyy-MM-dd", calendar);
	}

	public static String getSchoolTimeDateShowFormat(Calendar calendar) {
		return format("yyyy年MM月dd日", calendar);
	}

	public static String getSchoolTimeWeekFormat(Context context, Calendar calendar) {
		String[] week = context.getResources().getStringArray(R.array.week);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the week array must hold seven
		// names starting with Sunday.
		return week[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 多久以前：如“5分钟前”，超过一周显示原时间；无法解析时原样返回
	 */
	public static String getRelativeDate(String date) {
		if (date == null) {
			return null;
		}
		Date time;
		try {
			// Parsed in the device time zone; text that does not match the server pattern is
			// returned unchanged.
			time = new SimpleDateFormat(FORMAT_SERVER).parse(date);
		} catch (ParseException e) {
			return date;
		}
		Context context = SchoolApp.getInstance();
		// Times in the future count as zero seconds ago.
		long seconds = Math.max(0, (System.currentTimeMillis() - time.getTime()) / 1000);
		String suffix = context.getString(R.string.created_at_beautify_suffix);
		// Example: 5400 seconds is past 3600 but under 86400, giving 5400/3600 = 1 with the hour
		// unit; integer division always rounds down.
		if (seconds < 60) {
			return seconds + context.getString(R.string.created_at_beautify_sec) + suffix;
		} else if (seconds < 3600) {
			return seconds / 60 + context.getString(R.string.created_at_beautify_min) + suffix;
		} else if (seconds < 86400) {
			return seconds / 3600 + context.getString(R.string.created_at_beautify_hour) + suffix;
		} else if (seconds < 7 * 86400) {
			return seconds / 86400 + context.getString(R.string.created_at_beautify_day) + suffix;
		}
		// Seven days or more returns the original text.
		return date;
	}
}
