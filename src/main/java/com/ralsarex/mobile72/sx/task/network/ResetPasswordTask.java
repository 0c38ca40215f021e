/*
 * Sends the "send_pwd2" command with the caller's Bundle and builds a Result from the JSON reply
 * through Result.fromJsonObject, passing false to the base constructor.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class ResetPasswordTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result>{

	public ResetPasswordTask(Bundle params) {
		super(false, params);
	}

	@Override
	protected String getCommandType() {
		return "send_pwd2";
	}

	@Override
	protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject jo) throws Exception {
		return com.ralsarex.mobile72.sx.data.Result.fromJsonObject(jo);
	}

	
}
