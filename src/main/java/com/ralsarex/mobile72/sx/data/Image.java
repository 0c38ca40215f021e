package com.ralsarex.mobile72.sx.data;

import java.io.Serializable;

/**
 * Community album photo as received from the server.
 */
public class Image implements Serializable {

	/**
	 * With a fixed serialVersionUID, stored images stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = -7000411394213318120L;

	/** 图片ID */
	public long pid;

	/** 图片地址 */
	public String url;

	/** 图片说明 */
	public String description;

	public int comment_count;
}
