/*
 * Thin wrapper over SQLiteDatabase.replace; the returned value is the new row id, or -1 when the
 * write fails.
 */
package com.ralsarex.mobile72.sx.datasource.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DBUtils {

	/**
	 * insert or replace：唯一键冲突时替换原行
	 */
	public static long replaceValues(SQLiteDatabase db, String table, ContentValues values) {
		return db.replace(table, null, values);
	}
}
