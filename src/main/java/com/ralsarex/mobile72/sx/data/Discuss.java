/*
 * A class discussion post, parsed from JSON by parse or restored from two serialized blob columns
 * of a cursor. parse fills the flat fields. The detail form also parses the nested forward object
 * into forwardedDiscuss, while list items leave it null and have their forward parsed separately
 * by fromForForwardJsonObject.
 */
package com.ralsarex.mobile72.sx.data;

import android.database.Cursor;

import com.ralsarex.mobile72.sx.utils.SerializableUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级讨论，可以带一条被转发的讨论
 */
public class Discuss extends BaseData {

	private static final long serialVersionUID = -6004627390215834377L;

	private long id;
	private String userName;
	private String avatarUrl;
	private String content;
	private String imageUrl;
	private String createdAt;
	private String source;
	private int forwardCount;
	private int commentCount;
	/**
	 * Null for list items; filled by fromDetailJsonObject, fromCursor or the setter.
	 */
	private Discuss forwardedDiscuss;

	/**
	 * id is required and throws JSONException if missing; the other fields default to empty
	 * strings or 0.
	 */
	private static Discuss parse(JSONObject json) throws JSONException {
		Discuss discuss = new Discuss();
		discuss.id = json.getLong("id");
		discuss.userName = json.optString("username");
		discuss.avatarUrl = json.optString("avatar");
		discuss.content = json.optString("content");
		discuss.imageUrl = json.optString("image");
		discuss.createdAt = json.optString("time");
		discuss.source = json.optString("source");
		discuss.forwardCount = json.optInt("forward_count");
		discuss.commentCount = json.optInt("comment_count");
		return discuss;
	}

	/** 列表中的一条 */
	public static Discuss fromJsonObject(JSONObject json) throws JSONException {
		return parse(json);
	}

	/** 列表中一条所转发的讨论，没有时返回 id 为 0 的空讨论 */
	public static Discuss fromForForwardJsonObject(JSONObject json) throws JSONException {
		JSONObject forward = json.optJSONObject("forward");
		// A missing or non-object forward gives an empty Discuss with id 0 instead of null, so
		// callers can test getId() == 0.
		return forward == null ? new Discuss() : parse(forward);
	}

	/** 讨论详情 */
	public static Discuss fromDetailJsonObject(JSONObject json) throws JSONException {
		Discuss discuss = parse(json);
		discuss.forwardedDiscuss = fromForForwardJsonObject(json);
		return discuss;
	}

	/**
	 * getColumnIndexOrThrow throws if either column is missing. The forwarded blob is read only
	 * when the main blob turns into a non-null Discuss; otherwise null is returned.
	 */
	public static Discuss fromCursor(Cursor cursor) {
		Discuss discuss = SerializableUtils.formBytes(cursor.getBlob(cursor
				.getColumnIndexOrThrow("discuss")));
		if (discuss != null) {
			discuss.forwardedDiscuss = SerializableUtils.formBytes(cursor.getBlob(cursor
					.getColumnIndexOrThrow("forwarded_discuss")));
		}
		return discuss;
	}

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getSource() {
		return source;
	}

	public int getForwardCount() {
		return forwardCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public Discuss getForwardedDiscuss() {
		return forwardedDiscuss;
	}

	public void setForwardedDiscuss(Discuss forwardedDiscuss) {
		this.forwardedDiscuss = forwardedDiscuss;
	}
}
