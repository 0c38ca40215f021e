/*
 * Serializable comment record holding an id, a time string, a User and text.
 */
package com.ralsarex.mobile72.sx.data.shequ;

import java.io.Serializable;

public class Comment_sq implements Serializable {
	private static final long serialVersionUID = 8287131525782474307L;
	public long comment_id;
	public String time;
	public User user;
	public String text;
}
