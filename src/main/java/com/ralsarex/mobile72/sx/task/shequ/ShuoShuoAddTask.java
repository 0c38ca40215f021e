/*
 * POSTs a new shuoshuo to shuoshuo.add and converts the reply, parsed as a JSONObject, into a
 * Result; only the path differs from the comment task.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.Result;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;

import org.json.JSONObject;

/**
 * 发表说说
 */
public class ShuoShuoAddTask extends BaseSheQuApiRequestTask<Result> {

	public ShuoShuoAddTask(Bundle params) {
		super(params, AbstractAsyncRequestTask.RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "shuoshuo.add";
	}

	@Override
	protected Result onHandleResponse(String response) throws Exception {
		return Result.fromJsonObject(new JSONObject(response));
	}
}
