/*
 * Login reply parsed from JSON into the token, user, user type, class and, for parents, a list of
 * child classes.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果
 */
public class LoginResult extends BaseData {

	private static final long serialVersionUID = -5063208530711357219L;

	private String accessToken;
	private long userId;
	private String userName;
	/** 1 老师 3 家长 */
	private int userType;
	private long classId;
	private String className;
	/** 家长的孩子及其班级 */
	private List<ParentClass> parentClass;

	public static LoginResult fromJsonObject(JSONObject json) throws JSONException {
		LoginResult result = new LoginResult();
		// token, userid, username and usertype are required and throw if missing; classid defaults
		// to 0 and classname to an empty string.
		result.accessToken = json.getString("token");
		result.userId = json.getLong("userid");
		result.userName = json.getString("username");
		result.userType = json.getInt("usertype");
		result.classId = json.optLong("classid");
		result.className = json.optString("classname");
		JSONArray children = json.optJSONArray("childlist");
		// A missing childlist gives size 0, so parentClass is never null, though it may be empty.
		int size = children == null ? 0 : children.length();
		result.parentClass = new ArrayList<ParentClass>(size);
		for (int i = 0; i < size; i++) {
			// Each child goes through ParentClass.fromJsonObject, and an error in any one child
			// fails the whole parse.
			result.parentClass.add(ParentClass.fromJsonObject(children.getJSONObject(i)));
		}
		return result;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getUserType() {
		return userType;
	}

	public long getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public List<ParentClass> getParentClass() {
		return parentClass;
	}
}
