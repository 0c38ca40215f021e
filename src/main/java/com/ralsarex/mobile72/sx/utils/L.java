/*
 * Log wrappers that tag messages with the calling object's simple class name.
 */
package com.ralsarex.mobile72.sx.utils;

import android.util.Log;

/**
 * 日志，标签取调用对象的类名
 */
public class L {

	private static String tag(Object obj) {
		// Anonymous classes have an empty simple name, so the full binary name is used instead.
		return obj.getClass().getSimpleName().length() > 0 ? obj.getClass().getSimpleName()
				: obj.getClass().getName();
	}

	public static void d(Object obj, String msg) {
		Log.d(tag(obj), msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(Object obj, String msg) {
		Log.w(tag(obj), msg);
	}

	public static void e(Object obj, String msg) {
		Log.e(tag(obj), msg);
	}

	public static void e(Object obj, Exception e) {
		// String.valueOf turns a null exception message into the text "null".
		Log.e(tag(obj), String.valueOf(e.getMessage()), e);
	}
}
