/*
 * Small helpers for timestamps, random ints, MD5 hex digests, and the device and app details sent
 * to the server.
 */
package com.ralsarex.mobile72.sx.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Utilities {

	private static final String DEFAULT_DATE_FORMAT = "yyyyMMddHHmmss";

	private static final Random sRandom = new Random();

	/** 当前时间，format 为 null 时用 yyyyMMddHHmmss */
	public static String formatNow(String format) {
		return new SimpleDateFormat(format == null ? DEFAULT_DATE_FORMAT : format).format(new Date());
	}

	public static int randomInt() {
		// Returns 0 up to Integer.MAX_VALUE - 1, never a negative number.
		return sRandom.nextInt(Integer.MAX_VALUE);
	}

	public static String md5(String text) {
		try {
			// Hashes the UTF-8 bytes; any failure is rethrown unchecked, since MD5 and UTF-8 are
			// standard on every JVM.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned, so each byte gives two lowercase hex digits,
				// 32 in total.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String model() {
		return Build.MODEL;
	}

	public static String sdk() {
		return Build.VERSION.RELEASE;
	}

	/** 设备标识 */
	public static String getIMEI(Context context) {
		// The value is Settings.Secure.ANDROID_ID.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 版本检查带上的客户端信息：平台|版本号|机型|系统版本
	 */
	public static String getClientInfo(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// An unknown package leaves the version empty, giving android||model|release.
		return "android|" + version + "|" + model() + "|" + sdk();
	}
}
