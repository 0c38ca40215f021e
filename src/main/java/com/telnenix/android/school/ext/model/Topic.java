/*
 * A plain serializable holder for a topic's id, title and description text; its setters do no
 * checks.
 */
package com.telnenix.android.school.ext.model;

import java.io.Serializable;

/**
 * 话题
 */
public class Topic implements Serializable {

	/**
	 * Kept fixed so serialized topics stay readable.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String desc;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
