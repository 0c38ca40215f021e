/*
 * Tokenless POST request for the GETTOPICINFOLIST command, sending topic id, page number, page
 * size and site id, all as strings.
 */
package com.telnenix.android.school.ext.request;

import android.os.Bundle;

import com.telnenix.android.school.ext.CommandTypeExt;

public class GettopicinfolistRequest extends PostRequest {

	private long topic_id ;
	private int pages = 0;
	private int page_size = 25;
	private String site_id = "";
	
	/**
	 * topic_id arrives as an int and is widened into the long field, so callers cannot pass ids
	 * above Integer.MAX_VALUE.
	 */
	public GettopicinfolistRequest(int topic_id,int pages, int page_size, String site_id) {
		this.topic_id = topic_id;
		this.pages = pages;
		this.page_size = page_size;
		this.site_id = site_id;
		this.setUrl(CommandTypeExt.GETTOPICINFOLIST.stringValue());
	}
	@Override
	public void prepareParams(Bundle params) {
		// Numbers become decimal strings with no range check; page_size 25 is sent as "25".
		params.putString("topic_id", this.topic_id+"");
		params.putString("pages", pages + "");
		params.putString("page_size", this.page_size + "");
		params.putString("site_id", this.site_id);
	}

	@Override
	public boolean needToken() {
		return false;
	}
}
