/*
 * Sends the "discusspic" command with the caller's Bundle and parses the reply with
 * Result.fromUploadImageJsonObject, not the fromJsonObject the other command tasks use.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class UploadDiscussImageTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result>{

	public UploadDiscussImageTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "discusspic";
	}

	@Override
	protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject jo) throws Exception {
		return com.ralsarex.mobile72.sx.data.Result.fromUploadImageJsonObject(jo);
	}

	


}
