/*
 * POSTs a comment on a shuoshuo to comment.add through the base constructor that takes params
 * first, then reads the reply as a JSONObject and converts it into a Result.
 */
package com.ralsarex.mobile72.sx.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.Result;
import com.ralsarex.mobile72.sx.task.AbstractAsyncRequestTask;

import org.json.JSONObject;

/**
 * 评论说说
 */
public class ShuoShuoAddCommentTask extends BaseSheQuApiRequestTask<Result> {

	public ShuoShuoAddCommentTask(Bundle params) {
		super(params, AbstractAsyncRequestTask.RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "comment.add";
	}

	@Override
	protected Result onHandleResponse(String response) throws Exception {
		// A reply that is not a JSON object makes the JSONObject constructor throw, and the
		// exception leaves through the throws clause.
		return Result.fromJsonObject(new JSONObject(response));
	}
}
