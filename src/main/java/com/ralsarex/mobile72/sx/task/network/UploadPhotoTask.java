/*
 * Uploads a photo by sending the caller's Bundle with POST to the "photo.upload" path through the
 * community base task. It logs the raw reply text and parses it as JSON into a Result with
 * Result.fromSQUploadJsonObject.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;
import android.util.Log;

import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.sx.task.shequ.BaseSheQuApiRequestTask;

import org.json.JSONObject;

public class UploadPhotoTask extends BaseSheQuApiRequestTask<com.ralsarex.mobile72.sx.data.Result>{

	public UploadPhotoTask(Bundle params) {
		super(params, AbstractAsyncRequestTask.RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "photo.upload";
	}

	@Override
	protected com.ralsarex.mobile72.sx.data.Result onHandleResponse(String ret) throws Exception {
		Log.e("onHandleResponse== ret:", ret);
		// Reply text that is not a JSON object makes this constructor throw JSONException, which
		// leaves onHandleResponse unhandled.
		JSONObject jo=new JSONObject(ret);
		return com.ralsarex.mobile72.sx.data.Result.fromSQUploadJsonObject(jo);
	}

	


}
