/*
 * Plain id and name pair for a class the teacher has, with accessors only.
 */
package com.ralsarex.mobile72.sx.data;

/**
 * 老师所带班级
 */
public class TeacherClass {

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
