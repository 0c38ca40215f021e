/*
 * Sends a GET request to the community API path "photo.upload" with the given params and parses
 * the JSON reply through the upload-specific fromSQUploadJsonObject.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.Result;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;

import org.json.JSONObject;

public class UploadSQPhotoTask extends BaseSheQuApiRequestTask<Result>{
	
	public UploadSQPhotoTask(Bundle params) {
		super(params, AbstractAsyncRequestTask.RequestMethod.GET);
	}

	@Override
	protected String getRequestPath() {
		return "photo.upload";
	}

	@Override
	protected Result onHandleResponse(String content) throws Exception {
		return Result.fromSQUploadJsonObject(new JSONObject(content));
	}
	
}
