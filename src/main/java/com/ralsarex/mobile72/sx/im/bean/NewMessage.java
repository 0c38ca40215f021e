/*
 * Parses one incoming chat message. content, content_type and timestamp are required and throw if
 * absent. The from object itself must exist, because getJSONObject throws otherwise, but its
 * fields go through the lenient Contact.fromJson.
 */
package com.ralsarex.mobile72.sx.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的一条聊天消息；content_type 为 txt 或 picture（内容是图片地址）
 */
public class NewMessage {

	private Contact mFrom;
	private String mContent;
	private String mContentType;
	private long mTimestamp;

	public static NewMessage fromJson(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		NewMessage msg = new NewMessage();
		msg.mFrom = Contact.fromJson(o.getJSONObject("from"));
		msg.mContent = o.getString("content");
		msg.mContentType = o.getString("content_type");
		msg.mTimestamp = o.getLong("timestamp");
		return msg;
	}

	public Contact getFrom() {
		return mFrom;
	}

	public String getContent() {
		return mContent;
	}

	public String getContentType() {
		return mContentType;
	}

	public long getTimestamp() {
		return mTimestamp;
	}
}
