/*
 * Tokenless POST request for the GETTOPICLIST command, sending page, page size, site_id and
 * keystring as string parameters.
 */
package com.telnenix.android.school.ext.request;

import android.os.Bundle;

import com.telnenix.android.school.ext.CommandTypeExt;

public class GettopiclistRequest extends PostRequest {

	private int pages = 0;
	private int page_size = 25;
	private String site_id = "";
	private String keystring = "";
	/**
	 * The constructor overwrites every field default, so the 0, 25 and empty strings never reach
	 * the Bundle.
	 */
	public GettopiclistRequest(int pages, int page_size, String site_id,String keystring) {
		this.pages = pages;
		this.page_size = page_size;
		this.site_id = site_id;
		this.keystring = keystring;
		this.setUrl(CommandTypeExt.GETTOPICLIST.stringValue());
	}

	@Override
	public void prepareParams(Bundle params) {
		params.putString("pages", pages + "");
		params.putString("page_size", this.page_size + "");
		params.putString("site_id", this.site_id);
		
		// keystring is sent as given; an empty string still adds the key with an empty value.
		params.putString("keystring", this.keystring);
	}

	@Override
	public boolean needToken() {
		return false;
	}
}
