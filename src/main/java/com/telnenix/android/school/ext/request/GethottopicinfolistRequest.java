/*
 * Request for the GETHOTTOPICINFOLIST command, sent without a token, whose only parameter is
 * site_id.
 */
package com.telnenix.android.school.ext.request;

import android.os.Bundle;

import com.telnenix.android.school.ext.CommandTypeExt;

public class GethottopicinfolistRequest extends PostRequest {

	private String site_id = "";
	public GethottopicinfolistRequest(String site_id) {
		this.site_id = site_id;
		this.setUrl(CommandTypeExt.GETHOTTOPICINFOLIST.stringValue());
	}

	@Override
	public void prepareParams(Bundle params) {
		// A null site_id passed to the constructor goes into the Bundle as null.
		params.putString("site_id", this.site_id);
	}

	@Override
	public boolean needToken() {
		return false;
	}
}
