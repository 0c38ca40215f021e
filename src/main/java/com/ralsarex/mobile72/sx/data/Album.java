package com.ralsarex.mobile72.sx.data;

import android.database.Cursor;

import com.ralsarex.mobile72.sx.utils.SerializableUtils;

import java.io.Serializable;

/**
 * Community album as received from the server; times are kept as strings.
 */
public class Album  implements Serializable{
	/**
	 * 相册ID
	 */
	public long aid;
	
	/**
	 * 相册名称
	 */
	public String name;

	/**
	 * 相册说明
	 */
	public String description;

	/**
	 * 相册创建时间
	 */
	public String create_time;

	/**
	 * 相册更新时间
	 */
	public String update_time;
	
	/**
	 * 相册里面图片数量
	 */
	public int size;
	
	/**
	 * 相册封面接口
	 */
	public String url;
	
	/**
	 * Number of comments on the album.
	 */
	public int comment_count;
	
	public long uid;
	

	/**
	 * Restores an album stored as a serialized blob in the "album" column.
	 */
	public static Album fromCursor(Cursor cursor) {
		// The "album" column holds the whole object in serialized form. No serialVersionUID is
		// declared, so adding or removing fields changes the computed one, and older blobs then
		// fail to deserialize.
		return (Album) SerializableUtils.formBytes(cursor.getBlob(cursor
				.getColumnIndexOrThrow("album")));
	}

	public long getAid() {
		return aid;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
