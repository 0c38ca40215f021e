/*
 * Turns the "msglist" array of a timetable reply into Course objects through Course.fromJsonObject
 * and records how many there are.
 */
package com.ralsarex.mobile72.sx.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolTableResult extends BaseData{

	private static final long serialVersionUID = 5518204988470138481L;
	
	private int mCount;
	
	private List<Course> mCourses;

	/**
	 * json转换
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static SchoolTableResult fromJsonObject(JSONObject json)
			throws JSONException {
		SchoolTableResult result = new SchoolTableResult();
		JSONArray jsonArray = json.getJSONArray("msglist");
		int size = jsonArray.length();
		// The list is pre-sized to the array length, and mCount is set to the same length after
		// the loop. It therefore matches getCourses().size() and is 0 for an empty array.
		result.mCourses = new ArrayList<Course>(size);
		for (int i = 0; i < size; i++) {
			result.mCourses.add(Course.fromJsonObject(jsonArray
					.getJSONObject(i)));
		}
		result.mCount = size;
		return result;
	}
	
	public int getCount() {
		return mCount;
	}

	public List<Course> getCourses() {
		return mCourses;
	}
}
