/*
 * Parses the msglist array of a JSON response into Sms objects and keeps their count.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSmsResult extends BaseData {

	private static final long serialVersionUID = -2308985913986126134L;

	/**
	 * 短信列表
	 */
	private List<Sms> mSmsList;
	
	private int mCount;
	
	public static ListSmsResult fromJsonObject(final JSONObject obj) throws JSONException {
		// msglist itself is required; getJSONArray throws JSONException if it is missing.
		JSONArray jsonArray = obj.getJSONArray("msglist");
		final int size = jsonArray.length();
		ListSmsResult lss = new ListSmsResult();
		lss.mSmsList = new ArrayList<Sms>(size);
		for (int i = 0; i < size; ++i) {
			JSONObject json = jsonArray.getJSONObject(i);
			Sms sms = new Sms();
			// These fields use opt methods, so a missing key gives 0 for a number and an empty
			// string for text instead of failing the parse.
			sms.setId(json.optLong("msg_id"));
			sms.setContent(json.optString("content"));
			sms.setSenderId(json.optLong("senderid"));
			sms.setSender(json.optString("sendername"));
			sms.setType(json.optInt("msg_type"));
			sms.setStudentId(json.optLong("student_id"));
			sms.setTimestamp(json.optString("timestamp"));
			sms.setReceiver(json.optString("receiver"));
			lss.mSmsList.add(sms);
		}
		lss.mCount = size;
		return lss;
	}
	
	public List<Sms> getSmsList() {
		return mSmsList;
	}

	public void setSmsList(List<Sms> smsList) {
		mSmsList = smsList;
	}
	
	/**
	 * Only fromJsonObject sets the count; setSmsList replaces the list without changing it.
	 */
	public int getCount() {
		return mCount;
	}
}
