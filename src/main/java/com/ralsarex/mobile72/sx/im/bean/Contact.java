/*
 * Chat contact built either from server JSON or from a contacts table row. fromJson is lenient and
 * leaves contactType at 0, since the JSON carries no such field. fromCursor reads every column,
 * contact_type included, and throws if one is missing.
 */
package com.ralsarex.mobile72.sx.im.bean;

import android.database.Cursor;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 聊天联系人；contactType 1 为好友，2 为同班的人
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private int type;
	private String status;
	private long groupId;
	private String groupName;
	private String avatarUrl;
	private int contactType;

	/**
	 * The opt calls never throw: a missing id, type or group_id becomes 0.
	 */
	public static Contact fromJson(JSONObject o) {
		Contact c = new Contact();
		c.id = o.optLong("id");
		c.name = o.optString("name");
		c.type = o.optInt("type");
		c.status = o.optString("status");
		c.groupId = o.optLong("group_id");
		c.groupName = o.optString("group_name");
		c.avatarUrl = o.optString("avatar_url");
		return c;
	}

	/**
	 * The cursor must already sit on a row; getColumnIndexOrThrow raises IllegalArgumentException
	 * when the projection lacks any of the eight columns.
	 */
	public static Contact fromCursor(Cursor cursor) {
		Contact c = new Contact();
		c.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
		c.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		c.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
		c.status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
		c.groupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_id"));
		c.groupName = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
		c.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow("avatar_url"));
		c.contactType = cursor.getInt(cursor.getColumnIndexOrThrow("contact_type"));
		return c;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getContactType() {
		return contactType;
	}
}
