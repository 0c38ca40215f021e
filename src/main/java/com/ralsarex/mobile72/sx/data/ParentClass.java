/*
 * Maps one JSON object to a child id and name plus a class id and name. fromJsonObject uses opt
 * getters, so missing keys yield 0 or empty strings.
 */
package com.ralsarex.mobile72.sx.data;

import org.json.JSONObject;

public class ParentClass 	{
	
	/**
	 * 孩子id
	 */
	private long childId;

	/**
	 * 孩子姓名
	 */
	private String childName;
	
	/**
	 * 孩子班级ID
	 */
	private long classId;

	/**
	 * 孩子班级名称
	 */
	private String className;
	
	public static ParentClass fromJsonObject(JSONObject json) {
		ParentClass pc = new ParentClass();
		// The child fields are read from the "parentid" and "parentname" keys and the class name
		// from "clazzname". Renaming these keys breaks the mapping without any error, since the
		// opt getters return defaults instead of failing.
		pc.setChildId(json.optLong("parentid"));
		pc.setChildName(json.optString("parentname"));
		pc.setClassId(json.optLong("classid"));
		pc.setClassName(json.optString("clazzname"));
		return pc;
	}
	
	/**
	 * Each value directly follows its label with no separator and ends with a CRLF; for example,
	 * id 5 gives "id5\r\n".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id").append(childId).append("\r\n");
		sb.append("name").append(childName).append("\r\n");
		sb.append("classId").append(classId).append("\r\n");
		sb.append("className").append(className).append("\r\n");
		return sb.toString();
	}

	public long getChildId() {
		return childId;
	}

	public void setChildId(long childId) {
		this.childId = childId;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
}
