/*
 * A plain serializable holder for an article's id, title, time and content; its setters do no
 * checks.
 */
package com.telnenix.android.school.ext.model;

import java.io.Serializable;

/**
 * 话题下的文章
 */
public class Article implements Serializable {

	/**
	 * A fixed version id keeps serialized articles readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String time;
	private String content;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
