/*
 * Sends the "sendmsg" command with a caller-built Bundle and turns the JSON reply into a Result
 * through Result.fromJsonObject.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class SendSmsTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result> {

	public SendSmsTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "sendmsg";
	}

	@Override
	protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject jo) throws Exception {
		return com.ralsarex.mobile72.sx.data.Result.fromJsonObject(jo);
	}

}
