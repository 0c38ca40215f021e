/*
 * Shrinks bitmaps so the longer side fits a pixel limit, and rewrites an image file in place as
 * JPEG.
 */
package com.ralsarex.mobile72.sx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 将图片文件缩放到长边不超过 maxSize 像素，按 quality 重新压缩为 JPEG 写回原文件
	 */
	public static void compress(File file, int maxSize, int quality) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			// decodeFile returns null for an unreadable or non-image file; this is checked before
			// the file is opened for writing, so the original survives.
			throw new IOException("not an image: " + file);
		}
		bitmap = scale(bitmap, maxSize);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	/** 缩小到长边不超过 maxSize 像素 */
	public static Bitmap scale(Bitmap bitmap, int maxSize) {
		// Example: 4000x3000 with maxSize 1000 gives scale 0.25 and 1000x750. Smaller images get
		// scale 1 and are returned unchanged.
		float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		return bitmap;
	}
}
