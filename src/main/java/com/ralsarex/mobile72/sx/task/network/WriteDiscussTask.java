/*
 * Sends the "adddiscuss" command with the caller's Bundle and parses the JSON reply into a Result
 * through Result.fromJsonObject; SendDiscussTask targets the same command.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class WriteDiscussTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result> {

	public WriteDiscussTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "adddiscuss";
	}

	@Override
	protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject jo) throws Exception {
		return com.ralsarex.mobile72.sx.data.Result.fromJsonObject(jo);
	}

}
