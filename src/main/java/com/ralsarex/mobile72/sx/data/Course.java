/*
 * One timetable lesson parsed from a JSON object.
 */
package com.ralsarex.mobile72.sx.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程表中的一节课
 */
public class Course extends BaseData {

	private static final long serialVersionUID = -1404542785618113203L;

	private String index;
	private String time;
	private String name;
	/** 时段：1 上午，2 下午 */
	private int tag;

	public static Course fromJsonObject(JSONObject json) throws JSONException {
		Course course = new Course();
		// Only course_index is required. Time and name default to empty strings, and tag defaults
		// to 0, which matches neither period.
		course.index = json.getString("course_index");
		course.time = json.optString("course_time");
		course.name = json.optString("course_name");
		course.tag = json.optInt("course_tag");
		return course;
	}

	public String getIndex() {
		return index;
	}

	public String getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public int getTag() {
		return tag;
	}
}
