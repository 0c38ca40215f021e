/*
 * Builds a comment from one of two JSON shapes into the same read-only fields: a message (msg_id,
 * sendername, timestamp) or a discussion comment (id, username, avatar, time).
 */
package com.ralsarex.mobile72.sx.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言、回复
 */
public class Comment extends BaseData {

	private static final long serialVersionUID = 2237043880498474155L;

	private long id;
	private String userName;
	private String avatarUrl;
	private String content;
	private String createdAt;

	public static Comment fromJsonObject(JSONObject json) throws JSONException {
		Comment comment = new Comment();
		// msg_id is required: getLong throws JSONException if it is missing or not numeric. The
		// other fields fall back to empty strings, and avatarUrl stays null in this shape.
		comment.id = json.getLong("msg_id");
		comment.userName = json.optString("sendername");
		comment.content = json.optString("content");
		comment.createdAt = json.optString("timestamp");
		return comment;
	}

	/** 班级讨论的评论 */
	public static Comment fromDiscussCommentJsonObject(JSONObject json) throws JSONException {
		Comment comment = new Comment();
		// Here id is required in the same way, and avatar is read as well.
		comment.id = json.getLong("id");
		comment.userName = json.optString("username");
		comment.avatarUrl = json.optString("avatar");
		comment.content = json.optString("content");
		comment.createdAt = json.optString("time");
		return comment;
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

	public String getCreatedAt() {
		return createdAt;
	}
}
