/*
 * Tokenless POST request for the GETINFODETAIL command, carrying msg_id and site_id.
 */
package com.telnenix.android.school.ext.request;

import android.os.Bundle;

import com.telnenix.android.school.ext.CommandTypeExt;

public class GetinfodetailRequest extends PostRequest {

	private long msg_id ;
	private String site_id = "";
	public GetinfodetailRequest(long msg_id,String site_id) {
		this.msg_id = msg_id;
		this.site_id = site_id;
		this.setUrl(CommandTypeExt.GETINFODETAIL.stringValue());
	}

	@Override
	public void prepareParams(Bundle params) {
		params.putString("site_id", site_id);
		// The long is sent as decimal text, because every parameter here is a string; for example
		// 42 becomes "42".
		params.putString("msg_id", this.msg_id+"");
	}

	@Override
	public boolean needToken() {
		return false;
	}
}
