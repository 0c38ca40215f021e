/*
 * Queries and edits the device APN table through the telephony carriers content provider. It
 * checks whether an APN containing YIDONG_APN exists or is preferred, inserts it, and selects the
 * preferred APN by row id. Provider failures become -1 or false instead of exceptions.
 */
package com.ralsarex.mobile72.sx.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 移动专用 APN（hljxxt.hl）的查询、添加和切换，通过系统的 telephony/carriers
 */
public class ApnUtility {

	private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
	private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	private static final String YIDONG_APN = "hljxxt.hl";
	/**
	 * LIKE with % on both sides matches any apn value that contains the text, not only an exact
	 * match.
	 */
	private static final String YIDONG_SELECTION = "apn like '%" + YIDONG_APN + "%'";

	private static ApnUtility instance;

	private ContentResolver mResolver;

	private ApnUtility(Context context) {
		mResolver = context.getContentResolver();
	}

	/**
	 * Later calls ignore their Context argument and reuse the resolver taken from the first one.
	 */
	public static ApnUtility getinstance(Context context) {
		if (instance == null) {
			instance = new ApnUtility(context);
		}
		return instance;
	}

	/** 查询第一行的 _id，没有结果或不能访问时返回 -1 */
	private int queryId(Uri uri, String selection) {
		Cursor c = null;
		try {
			c = mResolver.query(uri, new String[] { "_id", "apn" }, selection, null, null);
			// Only the first matching row is read; any exception, including a permission failure,
			// yields -1.
			return c != null && c.moveToFirst() ? c.getInt(0) : -1;
		} catch (Exception e) {
			return -1;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public boolean ISYiDongExisted() {
		return queryId(APN_URI, YIDONG_SELECTION) != -1;
	}

	public boolean IsCurrentYidongApn() {
		return queryId(PREFER_APN_URI, YIDONG_SELECTION) != -1;
	}

	/** 添加移动 APN，返回新 APN 的 id，失败时返回 -1 */
	public int AddYidongApn() {
		ContentValues values = new ContentValues();
		values.put("name", "移动校讯通");
		values.put("apn", YIDONG_APN);
		values.put("mcc", "460");
		values.put("mnc", "00");
		values.put("numeric", "46000");
		try {
			Uri uri = mResolver.insert(APN_URI, values);
			// The new row id is the last path segment of the returned URI, and a null URI is
			// treated as failure.
			return uri == null ? -1 : (int) ContentUris.parseId(uri);
		} catch (Exception e) {
			return -1;
		}
	}

	public boolean setDefaultApn(int id) {
		ContentValues values = new ContentValues();
		values.put("apn_id", id);
		try {
			// Writing apn_id to the preferapn URI selects that APN; success means at least one row
			// was updated.
			return mResolver.update(PREFER_APN_URI, values, null, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** 切回第一个非移动专用的 APN */
	public boolean StopYidongApn() {
		// Takes the first row, in the provider's default order, whose apn lacks the text.
		int id = queryId(APN_URI, "apn not like '%" + YIDONG_APN + "%'");
		return id != -1 && setDefaultApn(id);
	}
}
