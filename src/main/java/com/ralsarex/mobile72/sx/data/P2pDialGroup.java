/*
 * Holds one dial group (id, name, declared member count and its P2pDialUser members), built either
 * from a JSON object or from a serialised blob in a database column. fromJsonObject requires the
 * three group keys and treats the member array as optional, while fromCursor goes through
 * SerializableUtils.formBytes instead.
 */
package com.ralsarex.mobile72.sx.data;

import android.database.Cursor;

import com.ralsarex.mobile72.sx.utils.SerializableUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2pDialGroup extends BaseData{

	private static final long serialVersionUID = -663325913986151101L;
	
	private long group_id;
	
	private String group_name;
	
	/**
	 * Copied from the JSON "group_members_count" value and not checked against mCount, which
	 * counts the parsed members, so the two can differ.
	 */
	private int group_members_count;
	
	/**
	 * list 信息集合
	 * count 信息总数
	 */
	private List<P2pDialUser> mList;
	private int mCount;

	public static P2pDialGroup fromJsonObject(JSONObject json) throws JSONException {
		P2pDialGroup result = new P2pDialGroup();
		result.setGroup_name(json.getString("group_name"));
		result.setGroup_members_count(json.getInt("group_members_count"));
		result.setGroup_id(json.getLong("group_id"));
		// When "group_members" is absent or JSON null, the list stays null and mCount stays 0, so
		// callers of getList must allow for null.
		if (!json.isNull("group_members")) {
			JSONArray jsonArray = json.getJSONArray("group_members");
			
			if (jsonArray != null) {
				int size = jsonArray.length();
			
				List<P2pDialUser> list = new ArrayList<P2pDialUser>(size);
				for (int i = 0; i < size; i++) {
					list.add(P2pDialUser.fromJsonObject(jsonArray.getJSONObject(i)));
				}
				result.setList(list);
				result.mCount = list.size();
			}
		}

		return result;
	}
	
	public List<P2pDialUser> getList() {
		return mList;
	}

	public void setList(List<P2pDialUser> list) {
		this.mList = list;
	}
	
	public int getCount() {
		return mCount;
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public int getGroup_members_count() {
		return group_members_count;
	}

	public void setGroup_members_count(int group_members_count) {
		this.group_members_count = group_members_count;
	}
	
	 /**
	  * Reads the blob from the "P2pDialGroup" column. getColumnIndexOrThrow throws
	  * IllegalArgumentException if that column is missing, and the cast throws ClassCastException
	  * if formBytes returns another type.
	  */
	 public static P2pDialGroup fromCursor(Cursor cursor) {
	    	return (P2pDialGroup) SerializableUtils.formBytes(cursor.getBlob(cursor
					.getColumnIndexOrThrow("P2pDialGroup")));
	    }

}
