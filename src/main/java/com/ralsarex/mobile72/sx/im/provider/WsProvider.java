/*
 * Stores chat contacts and messages in SQLite and serves them by content URI. The plain contacts
 * and messages URIs map to direct table access, and a messages/# URI narrows any call to one row.
 * Two query-only URIs build the per-buddy history and the latest-message-per-buddy thread list for
 * the signed-in account. Every write notifies the authority root URI, which is also the
 * notification URI of every returned cursor, so any change refreshes all open cursors.
 */
package com.ralsarex.mobile72.sx.im.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.Account;

/**
 * 聊天数据：联系人和消息，存在 im.db 中，约定见 Ws
 */
public class WsProvider extends ContentProvider {

	private static final int CONTACTS = 1;
	private static final int MESSAGES = 2;
	private static final int MESSAGE = 3;
	private static final int MESSAGES_BY_BUDDY = 4;
	private static final int THREADS = 5;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(Ws.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(Ws.AUTHORITY, "messages", MESSAGES);
		MATCHER.addURI(Ws.AUTHORITY, "messages/#", MESSAGE);
		MATCHER.addURI(Ws.AUTHORITY, "messagesByBuddy/#", MESSAGES_BY_BUDDY);
		MATCHER.addURI(Ws.AUTHORITY, "threads", THREADS);
	}

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "im.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table contacts (_id integer primary key autoincrement, id integer,"
						+ " name text, type integer, status text, group_id integer, group_name text,"
						+ " avatar_url text, account_name text, contact_type integer)");
				db.execSQL("create table messages (_id integer primary key autoincrement,"
						+ " account_name text, sender_id integer, body text, is_inbound integer,"
						+ " type integer, sent_time integer, received_time integer,"
						+ " outbound_status integer)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * The signed-in account scopes the per-buddy and thread queries and tags new messages; with no
	 * account, the name falls back to an empty string.
	 */
	private static String accountName() {
		Account account = SchoolApp.getInstance().getAccountManager().getAccount();
		return account == null ? "" : account.getAccountName();
	}

	/**
	 * Only the contacts and messages URIs name a table; messagesByBuddy and threads throw here, so
	 * insert, update and delete on them raise IllegalArgumentException.
	 */
	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			return "contacts";
		case MESSAGES:
		case MESSAGE:
			return "messages";
		default:
			throw new IllegalArgumentException("unknown uri " + uri);
		}
	}

	/** 单条消息的 uri 限定它的 _id */
	private static String where(Uri uri, String selection) {
		if (MATCHER.match(uri) != MESSAGE) {
			return selection;
		}
		// Example: messages/7 with selection is_inbound=1 gives _id=7 and (is_inbound=1); the
		// parentheses keep an or inside the selection from widening the match past row 7.
		String id = "_id=" + ContentUris.parseId(uri);
		return selection == null || selection.isEmpty() ? id : id + " and (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor;
		switch (MATCHER.match(uri)) {
		// Ignores the caller's selection, arguments and sort order, and returns this account's
		// messages with the given buddy in insertion order.
		case MESSAGES_BY_BUDDY:
			cursor = db.query("messages", projection, "account_name=? and sender_id=?", new String[] {
					accountName(), String.valueOf(ContentUris.parseId(uri)) }, null, null, "_id");
			break;
		case THREADS:
			// The inner select takes the largest _id per sender_id for this account, which is the
			// newest message per buddy; projection and selection are ignored.
			cursor = db.rawQuery("select m._id, m.sender_id as buddy_id, m.body as msg_body,"
					+ " m.sent_time as msg_sent_time, m.received_time as msg_receive_time,"
					+ " m.is_inbound as msg_is_inbound, m.type as msg_type from messages m"
					+ " where m._id in (select max(_id) from messages where account_name=?"
					+ " group by sender_id) order by m._id desc", new String[] { accountName() });
			break;
		default:
			cursor = db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null,
					sortOrder);
		}
		cursor.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://" + Ws.AUTHORITY));
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Messages inserted without an owner are stamped with the current account so that
		// per-account queries find them; contacts are stored as given.
		if (MATCHER.match(uri) == MESSAGES && !values.containsKey("account_name")) {
			values.put("account_name", accountName());
		}
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		notifyChange();
		// If the insert fails, SQLite returns -1, and that id is appended as is.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
		notifyChange();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(table(uri), values, where(uri, selection),
				selectionArgs);
		notifyChange();
		return count;
	}

	private void notifyChange() {
		Context context = getContext();
		context.getContentResolver().notifyChange(Uri.parse("content://" + Ws.AUTHORITY), null);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
