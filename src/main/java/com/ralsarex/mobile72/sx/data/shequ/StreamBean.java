/*
 * Contract for a stream item exposing id, MIME kind, title, content, timestamp and comment count;
 * MIME_TEXT and MIME_IMAGE hold the two kind strings.
 */
package com.ralsarex.mobile72.sx.data.shequ;

public interface StreamBean {
	public final static String MIME_TEXT = "text";
	public final static String MIME_IMAGE = "image";

	public long getId();
	public String getMimeType();
	public String getTitle();
	public String getContent();
	public String getTimestamp();
	public int getCommentCount();
}
