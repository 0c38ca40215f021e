/*
 * Sets up universal-image-loader with default settings and three option sets. Avatars get a
 * placeholder plus memory and disk caching, web images get both caches, and the third set uses
 * memory only. init must run before any display call, because the options stay null until then.
 */
package com.ralsarex.mobile72.sx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralsarex.mobile72.sx.R;

import java.io.ByteArrayOutputStream;

/**
 * 网络图片的显示（universal-image-loader）和上传前的压缩
 */
public class ImageUtils {

	private static DisplayImageOptions sAvatarOptions;
	private static DisplayImageOptions sWebImageOptions;
	private static DisplayImageOptions sMemImageOptions;

	public static void init(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		sAvatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).build();
		sWebImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.build();
		sMemImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	public static void displayAvatar(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, sAvatarOptions);
	}

	public static void displayWebImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, sWebImageOptions);
	}

	/** 只缓存在内存中 */
	public static void displayCacheInMemImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, sMemImageOptions);
	}

	/**
	 * 上传前缩放图片，长边不超过 maxSize 像素，返回 JPEG 数据
	 */
	public static byte[] processUploadImage(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while one more halving still reaches maxSize. For example, 4000 px
		// with maxSize 1000 gives sample 2, then 4, and stops because 4000/8 is 500.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		// BitmapUtil.scale then trims the sampled image to fit maxSize exactly, and the JPEG
		// quality is fixed at 80.
		Bitmap bitmap = BitmapUtil.scale(BitmapFactory.decodeFile(path, options), maxSize);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
