/*
 * Parses the msglist array of a JSON response into Discuss objects, attaches each one's forwarded
 * discuss, and keeps the count.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论列表
 */
public class ListDiscussResult extends BaseData {

	private static final long serialVersionUID = 386873696382290804L;

	/**
	 * 讨论列表
	 */
	private List<Discuss> mDiscussList;

	/**
	 * 发起个数
	 */
	private int mCount;

	public static ListDiscussResult fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray = obj.getJSONArray("msglist");
		int size = jsonArray.length();
		ListDiscussResult result = new ListDiscussResult();
		result.mDiscussList = new ArrayList<Discuss>(size);
		for (int i = 0; i < size; ++i) {
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			Discuss discuss = Discuss.fromJsonObject(jsonObj);
			// The same JSON object is parsed twice: once for the discuss itself, and once by
			// fromForForwardJsonObject for the discuss it forwards, which is then attached to it.
			discuss.setForwardedDiscuss(Discuss.fromForForwardJsonObject(jsonObj));
			result.mDiscussList.add(discuss);
		}
		result.mCount = size;
		return result;
	}

	public int getCount() {
		return mCount;
	}

	public List<Discuss> getDiscusses() {
		return mDiscussList;
	}

}
