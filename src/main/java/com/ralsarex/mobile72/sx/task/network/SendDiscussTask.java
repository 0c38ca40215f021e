/*
 * Sends the "adddiscuss" command, the same one WriteDiscussTask uses, with the caller's Bundle,
 * but produces no Result from the reply.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class SendDiscussTask extends BaseApiRequestTask<com.ralsarex.mobile72.sx.data.Result> {

	public SendDiscussTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "adddiscuss";
	}

	@Override
	protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(JSONObject jo) throws Exception {
		return null;
	}

}
