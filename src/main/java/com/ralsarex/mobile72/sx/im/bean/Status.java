/*
 * Parses an online or offline notice. id and status are required and throw JSONException when
 * absent, while name is optional. The status text is kept as sent, with no check of its value.
 */
package com.ralsarex.mobile72.sx.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人上线、下线
 */
public class Status {

	private long mFriendId;
	private String mFriendName;
	private String mStatus;

	public static Status fromJson(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		Status status = new Status();
		status.mFriendId = o.getLong("id");
		status.mFriendName = o.optString("name");
		status.mStatus = o.getString("status");
		return status;
	}

	public long getFriendId() {
		return mFriendId;
	}

	public String getFriendName() {
		return mFriendName;
	}

	public String getStatus() {
		return mStatus;
	}
}
