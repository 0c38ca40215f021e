/*
 * Sends a POST request to the community API path "account.profileimage" with the given params and
 * turns the JSON reply into a Result.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.Result;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;

import org.json.JSONObject;

public class UploadAvatarTask extends BaseSheQuApiRequestTask<Result> {

	public UploadAvatarTask(Bundle params) {
		super(params, AbstractAsyncRequestTask.RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "account.profileimage";
	}

	@Override
	protected Result onHandleResponse(String content) throws Exception {
		// A reply that is not valid JSON throws here and propagates to the caller.
		return Result.fromJsonObject(new JSONObject(content));
	}

}
