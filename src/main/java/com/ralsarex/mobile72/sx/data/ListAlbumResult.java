/*
 * Packs an album list together with its count.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.List;

/**
 * 相册列表
 */
public class ListAlbumResult extends BaseData {

	private static final long serialVersionUID = -2439141471684234585L;

	/**
	 * 相册列表
	 */
	private List<Album> mAlbums;

	/**
	 * 相册个数
	 */
	private int mCount;
	
	public static ListAlbumResult getObject(List<Album> albums) {
		ListAlbumResult result = new ListAlbumResult();
		result.mAlbums = albums;
		// The count is fixed at the list's size when the result is built, so later changes to the
		// list don't update it. A null list throws NullPointerException.
		result.mCount = albums.size();
		return result;
	}
	

	public int getCount() {
		return mCount;
	}

	public List<Album> getAlbums() {
		return mAlbums;
	}
}
