/*
 * Parses an error message from the chat server. code is required, and getInt throws JSONException
 * if it is missing or not a number; msg is optional.
 */
package com.ralsarex.mobile72.sx.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误消息；403 表示令牌无效
 */
public class AuthError {

	private int mErrorCode;
	private String mErrorMessage;

	public static AuthError fromJson(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		AuthError error = new AuthError();
		error.mErrorCode = o.getInt("code");
		error.mErrorMessage = o.optString("msg");
		return error;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErroMessage() {
		return mErrorMessage;
	}
}
