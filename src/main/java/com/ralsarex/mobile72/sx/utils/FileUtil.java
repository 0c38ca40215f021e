/*
 * File helpers: a photo directory on external storage, stream copying, extension lookup,
 * time-based names, and Java-serialized save and load of a User.
 */
package com.ralsarex.mobile72.sx.utils;

import android.os.Environment;

import com.ralsarex.mobile72.sx.data.shequ.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileUtil {

	/** 拍照、选图后待上传图片的存放目录 */
	public static final String PHOTO = Environment.getExternalStorageDirectory() + "/xxt/photo";

	/** 目录不存在时创建 */
	public static void checksdfilepath(String path) {
		// The mkdirs result is ignored, so a directory that could not be created only shows up
		// when a file is written into it.
		new File(path).mkdirs();
	}

	/** 复制后关闭两个流 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Both streams are closed even when copying fails, so callers must not reuse them.
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** 扩展名，不含点；没有时返回空串 */
	public static String getFileExtension(String path) {
		// Only the last path segment is searched, so a dot in a directory name does not count:
		// /a.b/file gives an empty string and photo.jpg gives jpg.
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** 以当前时间生成的文件名 */
	public static String getfilename() {
		// Names are 17 digits, from the year down to the millisecond.
		return Utilities.formatNow("yyyyMMddHHmmssSSS");
	}

	public static void saveUser(User user, String path) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
			out.writeObject(user);
		} catch (IOException e) {
			// Write failures are only printed, and the caller gets no signal.
			e.printStackTrace();
		}
	}

	/** 没有保存过时返回 null */
	public static User loadUser(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			// A stored object of another class fails the cast and also returns null.
			return (User) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
