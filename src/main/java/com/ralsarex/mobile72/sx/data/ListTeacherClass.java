/*
 * Builds a list of TeacherClass entries from the "groupList" array of a JSON reply, taking each
 * entry's id from "group_id" and its name from "group_name". The list is filled either by
 * fromJsonObject or by setTeacherClass.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTeacherClass extends BaseData 	{

	private static final long serialVersionUID = -1833604680065524931L;
	private List<TeacherClass> teacherClass;
	
	public static ListTeacherClass fromJsonObject(JSONObject json)
	throws JSONException{
		// getJSONArray, getLong and getString throw JSONException when a key is missing, so one
		// bad entry aborts the whole parse rather than being skipped.
		JSONArray jsonArray=json.getJSONArray("groupList");
		int size = jsonArray.length();
		ListTeacherClass list = new ListTeacherClass();
		list.teacherClass = new ArrayList<TeacherClass>(size);
		for (int i = 0; i < size; i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			TeacherClass tc = new TeacherClass();
			tc.setId(item.getLong("group_id"));
			tc.setName(item.getString("group_name"));
			list.teacherClass.add(tc);
		}
		return list;
	}

	public List<TeacherClass> getTeacherClass() {
		return teacherClass;
	}

	public void setTeacherClass(List<TeacherClass> teacherClass) {
		this.teacherClass = teacherClass;
	}
}
