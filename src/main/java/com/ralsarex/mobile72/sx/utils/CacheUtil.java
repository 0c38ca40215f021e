/*
 * Caches objects with Java serialization in app-private files named by the key. Save and read
 * report failure through false or null and print the stack trace instead of throwing.
 */
package com.ralsarex.mobile72.sx.utils;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以文件形式把可序列化对象缓存在应用私有目录，文件名即 key
 */
public class CacheUtil {

	public static boolean isExistDataCache(Context context, String key) {
		return context.getFileStreamPath(key).exists();
	}

	public static boolean saveObject(Context context, Object obj, String key) {
		// MODE_PRIVATE overwrites any earlier file under the same key.
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key,
				Context.MODE_PRIVATE))) {
			out.writeObject(obj);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 不存在或读取失败时返回 null */
	public static Object readObject(Context context, String key) {
		// Checking existence first avoids an exception for a key that was never saved.
		if (!isExistDataCache(context, key)) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
