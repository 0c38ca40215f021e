/*
 * Reads only the type field of an incoming message; a missing type throws JSONException, and the
 * other fields are not kept.
 */
package com.ralsarex.mobile72.sx.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天服务器发来的消息，type 区分种类：error、friends、status、message
 */
public class MessageIn {

	private String mType;

	public static MessageIn fromJson(String json) throws JSONException {
		MessageIn in = new MessageIn();
		in.mType = new JSONObject(json).getString("type");
		return in;
	}

	public String getType() {
		return mType;
	}
}
