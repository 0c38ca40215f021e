package com.ralsarex.mobile72.sx.data.utils;

import android.database.Cursor;

/**
 * 按列名读取当前行，列不存在时返回默认值
 */
public class CursorHelper {

	private Cursor mCursor;

	public CursorHelper(Cursor cursor) {
		mCursor = cursor;
	}

	/**
	 * Reads from whatever row the cursor is on, so the caller must move the cursor first; a
	 * missing column yields null here.
	 */
	public String getString(String column) {
		int index = mCursor.getColumnIndex(column);
		return index < 0 ? null : mCursor.getString(index);
	}

	/**
	 * A missing column yields 0, the same as a stored 0, so the two can't be told apart.
	 */
	public long getLong(String column) {
		int index = mCursor.getColumnIndex(column);
		return index < 0 ? 0 : mCursor.getLong(index);
	}

	public int getInt(String column) {
		int index = mCursor.getColumnIndex(column);
		return index < 0 ? 0 : mCursor.getInt(index);
	}
}
