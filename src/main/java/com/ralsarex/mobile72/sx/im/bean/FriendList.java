/*
 * Splits the friend list message into two contact lists. Both the friends and the classes arrays
 * are required, and a missing one makes getJSONArray throw. Contacts come from Contact.fromJson,
 * so their contactType is 0 and only the list they sit in tells friend from classmate.
 */
package com.ralsarex.mobile72.sx.im.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后服务器发来的联系人：好友（friends）和同班的人（classes）
 */
public class FriendList {

	private List<Contact> mFriends;
	private List<Contact> mClassFriends;

	public static FriendList fromJson(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		FriendList list = new FriendList();
		list.mFriends = contacts(o.getJSONArray("friends"));
		list.mClassFriends = contacts(o.getJSONArray("classes"));
		return list;
	}

	private static List<Contact> contacts(JSONArray array) throws JSONException {
		List<Contact> list = new ArrayList<Contact>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(Contact.fromJson(array.getJSONObject(i)));
		}
		return list;
	}

	public List<Contact> getFriends() {
		return mFriends;
	}

	public List<Contact> getClassFriends() {
		return mClassFriends;
	}
}
