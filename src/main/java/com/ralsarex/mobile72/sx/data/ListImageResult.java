/*
 * Packs an image list with its count, which getObject takes from the list's size. A null list
 * throws NullPointerException.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.List;

/**
 * 图片
 */
public class ListImageResult extends BaseData {

	private static final long serialVersionUID = -2551181564265276030L;

	/**
	 * 图列表
	 */
	private List<Image> mImages;

	/**
	 * 图个个数
	 */
	private int mCount;
	
	public static ListImageResult getObject(List<Image> images) {
		ListImageResult result = new ListImageResult();
		result.mImages = images;
		result.mCount = images.size();
		return result;
	}
	

	public int getCount() {
		return mCount;
	}

	public List<Image> getImages() {
		return mImages;
	}
}
