/*
 * Builds an outgoing JSON message through chained put calls. A value that JSONObject rejects, such
 * as a NaN double, becomes an IllegalArgumentException named after the key.
 */
package com.ralsarex.mobile72.sx.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发往聊天服务器的消息：若干键值，以 JSON 发送
 */
public class MessageOut {

	private final JSONObject mJson = new JSONObject();

	public MessageOut put(String key, Object value) {
		try {
			mJson.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(key, e);
		}
		return this;
	}

	public static String json(MessageOut out) {
		return out.mJson.toString();
	}
}
