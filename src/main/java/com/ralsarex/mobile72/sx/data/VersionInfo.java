/*
 * Update check reply parsed from JSON into update and force flags, a url and a description.
 */
package com.ralsarex.mobile72.sx.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查结果
 */
public class VersionInfo extends BaseData {

	private static final long serialVersionUID = -3091837026435932719L;

	/** 有新版本 */
	private boolean update;
	/** 必须更新 */
	private boolean force;
	private String url;
	private String description;

	public static VersionInfo fromJsonObject(JSONObject json) throws JSONException {
		VersionInfo info = new VersionInfo();
		// isupdate is required, and only the value 1 counts as true. isforce defaults to 0, so a
		// missing flag means no forced update.
		info.update = json.getInt("isupdate") == 1;
		info.force = json.optInt("isforce") == 1;
		// The url and description fall back to empty strings when absent.
		info.url = json.optString("url");
		info.description = json.optString("description");
		return info;
	}

	public boolean isUpdate() {
		return update;
	}

	public boolean isForce() {
		return force;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
